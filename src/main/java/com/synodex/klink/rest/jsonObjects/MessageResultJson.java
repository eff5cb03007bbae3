/*
 * Maps a JSON response whose "result" key holds one MessageJson.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MessageResultJson {

    @JsonProperty
    public MessageJson result;
}
