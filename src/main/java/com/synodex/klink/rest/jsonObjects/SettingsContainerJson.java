/*
 * Nests the notification settings under the JSON key notifications.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SettingsContainerJson
{
	@JsonProperty
	public NotificationSettingsJson notifications;
}
