/*
 * Maps a flat JSON error made of "code" and "message" strings.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErrorJson2 {
    @JsonProperty
    public String code;

    @JsonProperty
    public String message;
}
