/*
 * Maps a response that combines a UserJson with that user's content, follower and following lists,
 * follow flags, metrics and a list of like strings. It is not parcelable. "following" and
 * "followings" are separate JSON keys held in separate fields.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class KontentJsonList {

    @JsonProperty
    public ArrayList<KontentJson> kontent;

    @JsonProperty
    public UserJson user;

    @JsonProperty
    public ArrayList<UserJson> following;

    @JsonProperty
    public ArrayList<UserJson> followers;

    @JsonProperty
    public boolean isFollower;

    @JsonProperty
    public boolean isFollowing;

    @JsonProperty
    public UserMetricsJson userMetrics;

    @JsonProperty
    public ArrayList<UserJson> followings;

    @JsonProperty
    public ArrayList<String> likes;
}
