/*
 * Declares Retrofit endpoints for accounts, such as sign-up and login, profile and password
 * updates, profile photos and image files, following, settings, cash-out, push installations and
 * SMS invites. Each method returns void and hands the parsed reply to its callback, so requests
 * run asynchronously; callers build the interface through RestAdapterHelper with the user's token.
 * Posting an image takes two steps: sendImage stores the file and returns its name and url, and a
 * later call such as updateUser or associateUserWithKontent refers to it as a File object.
 */
package com.synodex.klink.rest.restServices;

import com.google.gson.JsonObject;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.CashOutResult;
import com.synodex.klink.rest.jsonObjects.CreatedAtJson;
import com.synodex.klink.rest.jsonObjects.FollowJson;
import com.synodex.klink.rest.jsonObjects.InstallationJson;
import com.synodex.klink.rest.jsonObjects.MessageResultJson;
import com.synodex.klink.rest.jsonObjects.ProfilePhotoJson;
import com.synodex.klink.rest.jsonObjects.SettingsResult;
import com.synodex.klink.rest.jsonObjects.TrueFalseJsonResult;
import com.synodex.klink.rest.jsonObjects.UserCreationJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.rest.jsonObjects.UserJsonResult;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface UserService {

    @GET("/users")
    void getUsers(RetrofitCallback<UserJson> cb);

    @GET("/users/me")
    void validateUser(RetrofitCallback<UserJson> cb);

    // async
    @POST("/users")
    void signupNewUser(@Body JsonObject jsonObject, RetrofitCallback<UserCreationJson> cb);

    /**
     * The trailing slash is part of the path Retrofit requests.
     */
    @POST("/login/")
    void loginUsernamePassword(@Body JsonObject jsonObject, RetrofitCallback<UserJson> cb);

    @POST("/functions/signupUser")
    void signupUser(@Body JsonObject jsonObject, RetrofitCallback<UserJsonResult> cb);

    @POST("/functions/setupNewFacebookUser")
    void setupNewFacebookUser(@Body JsonObject jsonObject, RetrofitCallback<UserJsonResult> cb);

    /**
     * A multipart request takes no @Body, so the sign-up fields go as the JSON part "user" next to
     * the image.
     */
    @Multipart
    @POST("/users")
    void signupNewUserWithImage(@Part("user") JsonObject objectBody, @Part("profilePhoto") TypedFile profile_image, RetrofitCallback<UserCreationJson> callback);

    /**
     * Unlike most calls here, takes a plain retrofit Callback, and it sends the photo as a
     * multipart part named profilePhoto to the user's own path.
     */
    @Multipart
    @POST("/users/{user_id}")
    void setUserProfileImage(@Path("user_id") String userID, @Part("profilePhoto") TypedFile image, Callback<UserCreationJson> cb);

    @POST("/functions/updateMyProfile")
    void updateProfile(@Body JsonObject jsonObject, RetrofitCallback<UserJsonResult> cb);

    @POST("/functions/updateMyPassword")
    void updateMyPassword(@Body JsonObject jsonObject, RetrofitCallback<TrueFalseJsonResult> cb);

    /**
     * Partial update by PUT; ImageSaveService sends {"profilePhoto": {"__type": "File", "name",
     * "url"}} here after sendImage succeeds, and at the same time sets the local profile image
     * url.
     */
    @PUT("/users/{user_id}")
    void updateUser(@Path("user_id") String userID, @Body JsonObject jsonObject, RetrofitCallback<CreatedAtJson> cb);

    // setting the file
    @POST("/files/Image.jpg")
    void sendImage(@Body TypedFile image, Callback<ProfilePhotoJson> cb);

    @POST("/functions/toggleFollowOfUser")
    void toggleFollowOfUser(@Body JsonObject jsonObject, RetrofitCallback<FollowJson> cb);


    /**
     * Calls the same postKontent function as KontentFunctions.postKontent; ImageSaveService sends
     * it the image File object under imageFile and an optional caption.
     */
    @POST("/functions/postKontent")
    void associateUserWithKontent(@Body JsonObject jsonObject, RetrofitCallback<CreatedAtJson> cb);

    /*************************************
     -----------SETTINGS API ------------
     -    *******************************/

    @POST("/requestPasswordReset")
    void forgotPassword(@Body JsonObject jsonObject, RetrofitCallback<UserCreationJson> cb);

    @POST("/functions/getMySettings")
    void getMySettings(@Body JsonObject jsonObject, RetrofitCallback<SettingsResult> cb);

    /**
     * The reply is kept as a raw JsonObject, so callers read its fields themselves.
     */
    @POST("/functions/updateMySettings")
    void updateMySettings(@Body JsonObject jsonObject, RetrofitCallback<JsonObject> cb);

    @POST("/functions/calculateCashOut")
    void calculateCashOut(@Body JsonObject jsonObject, RetrofitCallback<CashOutResult> cb);

    @POST("/functions/doCashOut")
    void cashOut(@Body JsonObject jsonObject, RetrofitCallback<TrueFalseJsonResult> cb);

    // PUSH SERVICE REQUESTS
    @PUT("/installations/{installation_id}")
    void setInstallationUser(@Path("installation_id") String installationID, @Body JsonObject jsonObject, RetrofitCallback<InstallationJson> cb);

    @POST("/functions/inviteFriendBySms")
    void inviteFriendBySms(@Body JsonObject jsonObject, RetrofitCallback<MessageResultJson> cb);
}
