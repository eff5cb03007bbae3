/*
 * Captures only the "updatedAt" string from a JSON response.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreatedAtJson {
    @JsonProperty
    public String updatedAt;
}
