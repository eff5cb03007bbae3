/*
 * Maps a user's follow status and summary, and can nest another FollowJson under "result".
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FollowJson {

    @JsonProperty
    String userId;

    @JsonProperty
    String summary;

    @JsonProperty
    boolean isFollowing;

    @JsonProperty
    FollowJson result;
}
