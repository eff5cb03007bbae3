/*
 * An empty marker type with no fields, so a bus subscriber can tell it apart only by its class.
 */
package com.synodex.klink.eventBus;

public class LogoutEvent {
}
