/*
 * Maps a JSON response whose result is a single boolean.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TrueFalseJsonResult
{
	@JsonProperty
	public boolean result;
}
