/*
 * Maps a response whose result field nests this same type, holding the id, liked flag and count.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ToggleLikeJson
{
	@JsonProperty
	public ToggleLikeJson result;
	@JsonProperty
	public String kontentId;
	@JsonProperty
	public boolean liked;
	@JsonProperty
	public int likes;
}
