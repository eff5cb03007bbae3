/*
 * Maps the object id and session token returned in a JSON response.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserCreationJson
{
	@JsonProperty
	public String objectId;
	@JsonProperty
	public String sessionToken;
}
