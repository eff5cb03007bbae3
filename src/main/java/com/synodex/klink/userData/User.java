package com.synodex.klink.userData;

import android.content.Context;

import com.synodex.klink.utils.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * Stores user information
 */
public class User extends UserDAL {
    /**
     * Created lazily on first getUser call. getUser is not synchronized, so call it from one
     * thread.
     */
    private static User instance;

    public boolean attemptFacebookSignup;

    //video location for uploads
    public static final String RECORDED_VIDEO = "recorded_video";

    private User() {

    }

    public static User getUser() {

        if (instance == null) {
            instance = new User();
        }
        return instance;

    }

    /**
     * Sets the video location for uploads
     *
     * @param videoLocation
     */
    public static void setVideoLocation(String videoLocation) {
        // Stored under RECORDED_VIDEO through the helper's form that takes no file name.
        SharedPreferencesHelper.addString(RECORDED_VIDEO, videoLocation);
    }

    /**
     * Sets video location to upload
     *
     * @param videoName Name of video
     * @param videoLocation Location of video file
     */
    public static void setVideoLocation(String videoName, String videoLocation) {
        // The video name is the key, so a name equal to RECORDED_VIDEO overwrites the default
        // slot.
        SharedPreferencesHelper.addString(videoName, videoLocation);
    }

    /**
     * Returns video location for upload
     *
     * @return
     */
    public static String getVideoLocation() {
        return SharedPreferencesHelper.getString(RECORDED_VIDEO);
    }

    /**
     * Returns video location for upload
     *
     * @param videoName Name of the video
     * @return Location of the video file
     */
    public static String getVideoLocation(String videoName) {
        return SharedPreferencesHelper.getString(videoName);
    }

    /**
     * Check if content has been viewed
     *
     * @param context
     * @param kontentId
     * @return
     */
    public boolean kontentHasBeenViewed(Context context, String kontentId) {

        // Reads the whole map from disk on every check. A missing or unreadable file reads as
        // empty, so the answer is false.
        HashMap<String, String> viewedKontent = getViewedContent(context);

        return viewedKontent.containsKey(kontentId);
    }

    /**
     * Adds the kontent to the viewed list
     *
     * @param context
     * @param kontentId
     */
    public void addKontentIdToViews(Context context, String kontentId) {
        // Reads, adds and writes back the whole map. The id is both key and value, so adding it
        // twice changes nothing.
        HashMap<String, String> viewedKontent = getViewedContent(context);
        viewedKontent.put(kontentId, kontentId);
        writeViewedContentToFile(context, viewedKontent);

    }
}
