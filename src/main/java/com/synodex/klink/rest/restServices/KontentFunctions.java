/*
 * Declares Retrofit endpoints for content, such as feeds, profile data, likes, reklinks, comments,
 * discovery, user search, live and activity data, and the raw video upload. Each method returns
 * void and takes its callback last, so Retrofit runs the request asynchronously and hands the
 * parsed reply to that callback. ImageSaveService chains three calls for a video post:
 * postVideoKontent, then UserService.sendImage for the thumbnail, then postKontent.
 */
package com.synodex.klink.rest.restServices;

import com.google.gson.JsonObject;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ActivityDataResult;
import com.synodex.klink.rest.jsonObjects.CommentJsonSingularResult;
import com.synodex.klink.rest.jsonObjects.CommentsJsonList;
import com.synodex.klink.rest.jsonObjects.ConfigParams;
import com.synodex.klink.rest.jsonObjects.DiscoverResult;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.LiveKontentList;
import com.synodex.klink.rest.jsonObjects.LoadKontentJson;
import com.synodex.klink.rest.jsonObjects.ProfilePhotoJson;
import com.synodex.klink.rest.jsonObjects.ReklinkJson;
import com.synodex.klink.rest.jsonObjects.ToggleLikeJson;
import com.synodex.klink.rest.jsonObjects.TrueFalseJsonResult;
import com.synodex.klink.rest.jsonObjects.UserSearchJson;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.mime.TypedFile;

public interface KontentFunctions {

    /**
     * Prefix for server-side function calls; most paths below are built from it, while the config
     * read and the video upload use their own paths.
     */
    public static final String FUNCTIONS = "/functions";

    /**
     * The body is the finished post; UserService.associateUserWithKontent posts to this same path
     * but expects a CreatedAtJson reply.
     */
    @POST(FUNCTIONS+"/postKontent")
    void postKontent(@Body JsonObject jsonObject, RetrofitCallback<KontentJson> cb);

    @POST(FUNCTIONS+"/loadMyKontentFeed")
    void loadMyKontentFeed(@Body JsonObject jsonObject, RetrofitCallback<LoadKontentJson> cb);

    @POST(FUNCTIONS+"/loadProfileData")
    void loadProfileData(@Body JsonObject jsonObject, RetrofitCallback<LoadKontentJson> cb);

    /**
     * Differs from loadProfileData only by its Java name; both hit the same endpoint with the same
     * body and reply types.
     */
    @POST(FUNCTIONS+"/loadProfileData")
    void loadProfileDataForUser(@Body JsonObject jsonObject, RetrofitCallback<LoadKontentJson> cb);

    @POST(FUNCTIONS+"/featureKontent")
    void featurePost(@Body JsonObject jsonObject, RetrofitCallback<TrueFalseJsonResult> cb);

    @POST(FUNCTIONS+"/deleteKontent")
    void deleteKontent(@Body JsonObject jsonObject, RetrofitCallback<ReklinkJson> cb);

    @POST(FUNCTIONS+"/reportKontent")
    void reportKontent(@Body JsonObject jsonObject, RetrofitCallback<ReklinkJson> cb);

    /**
     * Reads the config with a GET and no body, and the reply is parsed as ConfigParams.
     */
    @GET("/config")
    void getCashOutValues(RetrofitCallback<ConfigParams> cb);

    @POST(FUNCTIONS+"/toggleReklinkOfKontent")
    void toggleReklinkOfKontent(@Body JsonObject jsonObject, RetrofitCallback<ReklinkJson> cb);

    @POST(FUNCTIONS+"/toggleLikeOfKontent")
    void toggleLikeOfKontent(@Body JsonObject jsonObject, RetrofitCallback<ToggleLikeJson> cb);

    @POST(FUNCTIONS+"/loadCommentsOfKontent")
    void loadCommentsOfKontent(@Body JsonObject jsonObject, RetrofitCallback<CommentsJsonList> cb);

    @POST(FUNCTIONS+"/incrementViewsOfKontent")
    void incrementViewsOfKontent(@Body JsonObject jsonObject, RetrofitCallback<KontentJson> cb);

    @POST(FUNCTIONS+"/loadDiscoveryData")
    void loadDiscoveryData(@Body JsonObject jsonObject, RetrofitCallback<DiscoverResult> cb);

    /**
     * The Java name drops the trailing 2 of the server function it calls.
     */
    @POST(FUNCTIONS+"/searchForUsersWithString2")
    void searchForUsersWithString(@Body JsonObject jsonObject, RetrofitCallback<UserSearchJson> cb);

    @POST(FUNCTIONS+"/postComment")
    void postComment(@Body JsonObject jsonObject, RetrofitCallback<CommentJsonSingularResult> cb);

    @POST(FUNCTIONS+"/loadLiveData")
    void loadLiveData(@Body JsonObject jsonObject, RetrofitCallback<LiveKontentList> cb);

    @POST(FUNCTIONS+"/loadActivityData")
    void loadActivityData(@Body JsonObject jsonObject, RetrofitCallback<ActivityDataResult> cb);

    /**
     * Sends the raw file as the request body, with the content type taken from the TypedFile
     * (video/mp4 in ImageSaveService); the ProfilePhotoJson reply gives the name and url that are
     * wrapped as a File object for postKontent.
     */
    @POST("/files/video.mp4")
    void postVideoKontent(@Body TypedFile videoFile, RetrofitCallback<ProfilePhotoJson> cb);
}
