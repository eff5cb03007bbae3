/*
 * Maps a JSON response whose result field is one KontentJson.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReklinkJson
{

	@JsonProperty
	public KontentJson result;
}
