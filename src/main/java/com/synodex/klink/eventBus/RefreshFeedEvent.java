/*
 * An empty marker type whose explicit public constructor does no more than the default one would.
 */
package com.synodex.klink.eventBus;

public class RefreshFeedEvent {
    public RefreshFeedEvent(){

    }
}
