/*
 * Maps a response whose "result" key holds a KontentJsonList.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoadKontentJson {

    @JsonProperty
    public KontentJsonList result;
}
