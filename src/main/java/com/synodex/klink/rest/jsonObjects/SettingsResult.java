/*
 * Outer level of the chain result, then settings, then notifications, down to the flags.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SettingsResult
{
	@JsonProperty
	public SettingsJson result;
}
