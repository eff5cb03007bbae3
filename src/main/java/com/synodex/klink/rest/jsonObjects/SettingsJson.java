/*
 * Wraps a SettingsContainerJson under the JSON key settings.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SettingsJson
{
	@JsonProperty
	public SettingsContainerJson settings;
}
