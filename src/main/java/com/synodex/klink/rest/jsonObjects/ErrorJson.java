/*
 * Holds a server error whose error string may itself be JSON text. getErrorMessage pulls a
 * readable message out of it.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJson {
    @JsonProperty
    public String error = "";

    @JsonProperty
    String code;

    /**
     * Parses error as a JSON object and returns its "message" value. If the text is not JSON or
     * lacks that key, it returns the raw string: {"message":"Bad"} gives Bad, plain text comes
     * back unchanged, and the default "" returns "".
     */
    public String getErrorMessage(){
        try {
            return new JSONObject(error).getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }
}
