package com.synodex.klink.rest.restServices;

import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.CreatedAtJson;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.ProfilePhotoJson;
import com.synodex.klink.userData.User;

import java.io.File;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Each upload runs as a chain of asynchronous requests. The file goes to /files first, and the
 * name and url in the reply are then wrapped in a "File" object and sent in a later request. The
 * steps share state through static fields, so only one chain should run at a time. Starting
 * another before the callbacks finish overwrites caption, thumbnail and videoFile.
 */
public class ImageSaveService {

    /**
     * This is read by the callbacks when the upload finishes, not when it starts. The upload
     * methods set it to "" when no caption is given, so the later isEmpty checks never see null.
     */
    private static String caption = "";

    /**
     * This is kept from the start of a video upload until the video request succeeds, then sent as
     * the second step.
     */
    private static TypedFile thumbnail;
    /**
     * This is set by videoKontentCallback and read later by thumbnailCallback, so the video must
     * finish uploading before the thumbnail.
     */
    private static JsonObject videoFile;

    /**
     * This method uploads the image file to the server.
     * It then takes and associates that newly saved file with the user.
     */
    public static boolean uploadProfileImage(){

        // path is populated as a member of our user object
        TypedFile typedImage = new TypedFile("image/jpeg", new File(User.getUser().getImageSaveLocation()));
        // The call returns at once and the real result arrives in profileCallback. The true return
        // value says nothing about whether the upload worked.
        RestAdapterHelper.imageAdapter(User.getUser().getUserToken()).create(UserService.class).sendImage(typedImage, profileCallback);

        return true;
    }

    /**
     * This method takes an image and uploads it to kontent
     * @param imageCaption caption to go with the image
     * @return always true
     */
    public static boolean uploadKontent(String imageCaption) {
        // path is populated as a member of our user object
        TypedFile typedImage = new TypedFile("image/jpeg", new File(User.getUser().getImageSaveLocation()));
        // A null or empty caption is stored as "", which makes kontentCallback leave the caption
        // key out of the request.
        if(imageCaption != null && !imageCaption.isEmpty())
            caption = imageCaption;
        else caption = "";

        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).sendImage(typedImage, kontentCallback);
        return true;
    }

    /**
     * This method takes a video file and uploads it to klink
     * @param caption caption to go with the video
     * @param videoPath path of the video file
     * @param thumbNailPath path of the thumbnail image
     * @return always true
     */
    public static boolean uploadVideoKontent(String caption,String videoPath,String thumbNailPath){
        // This is the first of three requests: the video, then the thumbnail, then postKontent
        // with both file objects.
        TypedFile typedVideo = new TypedFile("video/mp4",new File(videoPath));

        //Saving out the thumbnail location as this needs to be available after the first upload
        thumbnail = new TypedFile("image/jpg",new File(thumbNailPath));

        //Setting the caption if requested
        if(caption != null && !caption.isEmpty())
            ImageSaveService.caption = caption;
        else ImageSaveService.caption = "";

        //Build our request
        RestAdapterHelper.videoAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).postVideoKontent(typedVideo,videoKontentCallback);
        return true;
    }

    /**
     * This is the second step of a profile upload. It sends PUT /users/{id} with {"profilePhoto":
     * {"__type":"File","name":...,"url":...}} built from the upload reply.
     */
    private static RetrofitCallback<ProfilePhotoJson> profileCallback = new RetrofitCallback<ProfilePhotoJson>() {


        @Override
        public void success(ProfilePhotoJson profilePhotoJson, Response response) {
            String userID = User.getUser().getUserID();

            //save our objects
            JsonObject photoObj = new JsonObject();
            JsonObject fileObj = new JsonObject();
            fileObj.addProperty("__type","File");
            fileObj.addProperty("name",profilePhotoJson.name);
            fileObj.addProperty("url",profilePhotoJson.url);
            photoObj.add("profilePhoto", fileObj);

            // Updating our user here
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).updateUser(userID,photoObj,updateCallback);
            // The local url is set as soon as the update is sent, without waiting for
            // updateCallback. A failed update still leaves the new url stored locally.
            User.getUser().setUserProfileImageUrl(profilePhotoJson.url);
        }

        @Override
        public void failure(ErrorJson restError) {
            // A failed profile upload is only logged and shows no message to the user.
            Crashlytics.getInstance().core.log("There was an error uploading a profile image: "+restError.error);
        }
    };

    /**
     * A failure here shows the upload error, and the thumbnail upload and postKontent never start.
     */
    private static RetrofitCallback<ProfilePhotoJson> videoKontentCallback = new RetrofitCallback<ProfilePhotoJson>() {
        @Override
        public void failure(ErrorJson restError) {
            Toast.makeText(Klink.getInstance(),Klink.getInstance().getResources().getString(R.string.error_image_upload),Toast.LENGTH_LONG).show();
            Crashlytics.getInstance().core.log("There was an error uploading a kontent video: "+restError.error);
        }

        @Override
        public void success(ProfilePhotoJson profilePhotoJson, Response response) {

            //Set up our video object
            videoFile = new JsonObject();
            JsonObject fileObj = new JsonObject();
            fileObj.addProperty("__type","File");
            fileObj.addProperty("name",profilePhotoJson.name);
            fileObj.addProperty("url",profilePhotoJson.url);
            // videoFile ends up as fileObj, which replaces the empty object created above. The
            // next step then reuses the thumbnail saved by uploadVideoKontent.
            videoFile = fileObj;

            //Now use the thumbnail property to upload


            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).sendImage(thumbnail, thumbnailCallback);
        }
    };

    private static RetrofitCallback<ProfilePhotoJson> kontentCallback = new RetrofitCallback<ProfilePhotoJson>() {

    @Override
        public void success(ProfilePhotoJson profilePhotoJson, Response response) {
            JsonObject obj = new JsonObject();

            JsonObject fileObj = new JsonObject();
            fileObj.addProperty("__type","File");
            fileObj.addProperty("name",profilePhotoJson.name);
            fileObj.addProperty("url",profilePhotoJson.url);
            obj.add("imageFile", fileObj);

            // When no caption was given it is "", so the key is left out rather than sent empty.
            if(!caption.isEmpty())
            obj.addProperty("caption",caption);
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).associateUserWithKontent(obj, updateCallback);
        }

        @Override
        public void failure(ErrorJson restError) {
            Toast.makeText(Klink.getInstance(),Klink.getInstance().getResources().getString(R.string.error_image_upload),Toast.LENGTH_LONG).show();
            Crashlytics.getInstance().core.log("There was an error uploading a kontent image: "+restError.error);
        }
    };

    private static RetrofitCallback<CreatedAtJson> addCaptionThumbnail = new RetrofitCallback<CreatedAtJson>() {
        @Override
        public void failure(ErrorJson restError) {

        }

        @Override
        public void success(CreatedAtJson createdAtJson, Response response) {
            TypedFile typedImage = new TypedFile("image/jpeg", new File(User.getUser().getImageSaveLocation()));
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).sendImage(typedImage, thumbnailCallback);
        }
    };

    /**
     * This is the last step of a video upload. It posts {"imageFile": thumbnail, "caption"?,
     * "videoFile": video} to postKontent. A failure of either request shows the upload error.
     */
    private static RetrofitCallback<ProfilePhotoJson> thumbnailCallback = new RetrofitCallback<ProfilePhotoJson>() {
        @Override
        public void failure(ErrorJson restError) {
            Toast.makeText(Klink.getInstance(),Klink.getInstance().getResources().getString(R.string.error_image_upload),Toast.LENGTH_LONG).show();
            Crashlytics.getInstance().core.log("There was an error uploading a kontent thumbnail: "+restError.error);
        }

        @Override
        public void success(ProfilePhotoJson profilePhotoJson, Response response) {
            JsonObject fileObj = new JsonObject();
            fileObj.addProperty("__type","File");
            fileObj.addProperty("name",profilePhotoJson.name);
            fileObj.addProperty("url",profilePhotoJson.url);
            JsonObject obj = new JsonObject();
            obj.add("file",fileObj);

            JsonObject video = new JsonObject();

            video.add("imageFile",fileObj);

            if(!caption.isEmpty())
                video.addProperty("caption",caption);
            // If the video upload never succeeded in this process, videoFile is still null here.
            video.add("videoFile",videoFile);

            //Posting our kontent to The API
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).postKontent(video, new RetrofitCallback<KontentJson>() {
                @Override
                public void failure(ErrorJson restError) {
                    Toast.makeText(Klink.getInstance(),Klink.getInstance().getResources().getString(R.string.error_image_upload)+" "+restError.getErrorMessage(),Toast.LENGTH_LONG).show();
                    Crashlytics.getInstance().core.log("There was an error posting a kontent video: "+restError.error);
                }

                @Override
                public void success(KontentJson kontentJson, Response response) {

                }
            });

        }
    };

    private static RetrofitCallback<CreatedAtJson> updateCallback = new RetrofitCallback<CreatedAtJson>() {
        @Override
        public void failure(ErrorJson restError) {
            // Failures from both the profile update and the kontent association end up here, so
            // the message is the general upload error plus the server's text.
            Toast.makeText(Klink.getInstance(),Klink.getInstance().getResources().getString(R.string.error_image_upload)+" "+restError.getErrorMessage(),Toast.LENGTH_LONG).show();
            Crashlytics.getInstance().core.log("There was an error associating an image: "+restError.error);
        }

        @Override
        public void success(CreatedAtJson o, Response response) {

        }
    };

}
