/*
 * Maps a JSON object whose "params" key holds a ConfigJson.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigParams {

    @JsonProperty
    public ConfigJson params;
}
