/*
 * Maps a search response whose result is a list of users.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class UserSearchJson
{
	@JsonProperty
	public ArrayList<UserJson> result;
}
