package com.synodex.klink.userData;

import android.content.Context;

import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.utils.SharedPreferencesHelper;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for user information
 */
public class UserDAL implements UserDataInterface {

    /**
     * Keys inside USER_SP_FILE. Readers and writers must use these constants so both sides hit the
     * same key.
     */
    private static final String USER_ID = "user_id";
    private static final String INSTAGRAM = "instagram";
    private static final String TWITTER = "twitter";
    private static final String VINE = "vine";
    private static final String SCHOOL = "school";
    private static final String WEBSITE = "website";
    private static final String LAST_CASHOUT = "last_cashout";
    private static final String GENDER = "gender";
    private static final String EMAIL = "email";
    private static final String SNAPCHAT = "snapchat";
    private static final String BIO = "bio";
    /**
     * Name of the preferences file holding this user's data; clearUser wipes exactly this file.
     */
    public static final String USER_SP_FILE = "klink_token";
    private static final String USER_TOKEN = "user_token";
    private static final String FIRST_NAME = "firstname";
    private static final String LAST_NAME = "lastname";
    private static final String USERNAME = "username";
    private static final String LOCATION = "location";
    private static final String USER_PROFILE_IMAGE = "user_profile_image";
    private static final String FOLLOWERS = "followers";
    private static final String FOLLOWING = "following";
    private static final String NUM_FEATURED_POSTS = "featured_posts";
    /**
     * The key begins with a space. It must always be used through this constant, because
     * "suspended" without the space is a different key.
     */
    private static final String SUSPENDED = " suspended";
    private static final String IMAGE_SAVE_LOCATION = "image_save_location";

    /**
     * Prefix of the viewed-kontent file name; the user id is appended, e.g. "date" + "abc" gives
     * "dateabc", one file per user id.
     */
    private static final String VIEWED_KONTENT = "date";

    /**
     * Kept in memory only; setUserFromFacebook sets it and nothing here writes it to preferences.
     */
    public String facebookObjectId;
    /**
     * Kept in memory only; setUserFromFacebook fills it from the Facebook "birthday" field.
     */
    public String birthday;

    @Override
    public void clearUser() {
        // Removes everything in USER_SP_FILE, token and image save location included. The
        // viewed-kontent files under the "data" directory are not touched.
        SharedPreferencesHelper.clearSharedPreferences(USER_SP_FILE);
    }

    /**
     * Set user info from json object
     *
     * @param userJson
     * @return True if set
     */
    @Override
    public boolean setUserFromJson(UserJson userJson) {
        // Defaults to storing the session token as well.
        return setUserFromJson(userJson, true);
    }

    /**
     * Set user info from json object
     *
     * @param userJson
     * @return True if set
     */
    public boolean setUserFromJson(UserJson userJson, boolean setToken) {

        // Returns false only for a null userJson. Optional fields that are null are skipped, so
        // their earlier stored values survive.
        boolean userSet = false;
        if (userJson != null) {
            // A null token, or setToken false, keeps whatever token is already stored.
            if (userJson.sessionToken != null && setToken)
                SharedPreferencesHelper.addString(USER_SP_FILE, USER_TOKEN, userJson.sessionToken);
            // Id, username, names, email and gender are written as given, even when null.
            SharedPreferencesHelper.addString(USER_SP_FILE, USER_ID, userJson.objectId);
            SharedPreferencesHelper.addString(USER_SP_FILE, USERNAME, userJson.username);
            SharedPreferencesHelper.addString(USER_SP_FILE, FIRST_NAME, userJson.firstName);
            SharedPreferencesHelper.addString(USER_SP_FILE, LAST_NAME, userJson.lastName);
            SharedPreferencesHelper.addString(USER_SP_FILE, EMAIL, userJson.email);
            SharedPreferencesHelper.addString(USER_SP_FILE, GENDER, userJson.gender);
            // The url is written only when both the photo and its url are present; otherwise the
            // old url stays.
            if (userJson.profilePhoto != null && userJson.profilePhoto.url != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, USER_PROFILE_IMAGE, userJson.profilePhoto.url);
            }
            // Counts and flags are primitives, so they always overwrite earlier values, zero
            // included.
            SharedPreferencesHelper.addInt(USER_SP_FILE, FOLLOWING, userJson.following);
            SharedPreferencesHelper.addInt(USER_SP_FILE, FOLLOWERS, userJson.followers);
            if (userJson.location != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, LOCATION, userJson.location);
            }

            if (userJson.bio != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, BIO, userJson.bio);
            }

            if (userJson.snapchat != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, SNAPCHAT, userJson.snapchat);
            }
            if (userJson.instagram != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, INSTAGRAM, userJson.instagram);
            }
            if (userJson.twitter != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, TWITTER, userJson.twitter);
            }
            if (userJson.vine != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, VINE, userJson.vine);
            }
            if (userJson.school != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, SCHOOL, userJson.school);
            }
            if (userJson.website != null) {
                SharedPreferencesHelper.addString(USER_SP_FILE, WEBSITE, userJson.website);
            }
            if (userJson.lastCashOutDate != null) {
                // Only the ISO string of the date is stored.
                SharedPreferencesHelper.addString(USER_SP_FILE, LAST_CASHOUT, userJson.lastCashOutDate.iso);
            }
            SharedPreferencesHelper.addBoolean(USER_SP_FILE, SUSPENDED, userJson.suspended);
            SharedPreferencesHelper.addInt(USER_SP_FILE, NUM_FEATURED_POSTS, userJson.featuredPosts);

            userSet = true;
        }
        return userSet;
    }

    /**
     * Set user info from Facebook data and the Parse user
     *
     * @param facebookUser
     * @param parseUser
     * @return True if set
     */
    public boolean setUserFromFacebook(JSONObject facebookUser, ParseUser parseUser) {

        // Returns false only for a null facebookUser. parseUser is then read without a check, so
        // it must not be null.
        boolean userSet = false;
        if (facebookUser != null) {
            // Token and id come from the Parse user, not from the Facebook data.
            SharedPreferencesHelper.addString(USER_SP_FILE, USER_TOKEN, parseUser.getSessionToken());
            // facebookObjectId takes the Parse username.
            facebookObjectId = parseUser.getUsername();
            SharedPreferencesHelper.addString(USER_SP_FILE, USER_ID, parseUser.getObjectId());
            try {
                String name = facebookUser.getString("name");
                // Splits at the first space: "Ann Marie Lee" gives first name "Ann" and last name
                // "Marie Lee".
                SharedPreferencesHelper.addString(USER_SP_FILE, FIRST_NAME, name.substring(0, name.indexOf(" ")));
                SharedPreferencesHelper.addString(USER_SP_FILE, LAST_NAME, name.substring(name.indexOf(" ") + 1, name.length()));
            } catch (JSONException e) {

            }
            // A missing email or birthday is ignored and leaves the previous value in place.
            try {
                SharedPreferencesHelper.addString(USER_SP_FILE, EMAIL, facebookUser.getString("email"));
            } catch (Exception e) {

            }
            try {
                birthday = facebookUser.getString("birthday");
            } catch (Exception e) {

            }

            userSet = true;
        }
        return userSet;
    }

    /**
     * Set user's token and ID
     *
     * @param userCreationJson
     * @return True if set
     */
    @Override
    public boolean setUserTokenAndId(UserJson userCreationJson) {

        // Writes token and id as given, nulls included; returns false only for a null object.
        boolean userSet = false;
        if (userCreationJson != null) {
            SharedPreferencesHelper.addString(USER_SP_FILE, USER_TOKEN, userCreationJson.sessionToken);
            SharedPreferencesHelper.addString(USER_SP_FILE, USER_ID, userCreationJson.objectId);
            userSet = true;
        }
        return userSet;
    }

    /**
     * Set user token and id from strings
     *
     * @param userToken
     * @param userId
     * @return True if set
     */
    @Override
    public boolean setUserTokenAndId(String userToken, String userId) {

        boolean userSet;

        // No checks on the values; this overload always returns true.
        SharedPreferencesHelper.addString(USER_SP_FILE, USER_TOKEN, userToken);
        SharedPreferencesHelper.addString(USER_SP_FILE, USER_ID, userId);
        userSet = true;

        return userSet;
    }

    /**
     * Sets the image save location in shared preferences for camera
     *
     * @param imageSaveLocation
     */
    @Override
    public void setImageSaveLocation(String imageSaveLocation) {
        // Kept in USER_SP_FILE, so clearUser also removes it.
        SharedPreferencesHelper.addString(USER_SP_FILE, IMAGE_SAVE_LOCATION, imageSaveLocation);
    }

    /**
     * Returns the image save location in shared preferences for camera
     *
     * @return
     */
    @Override
    public String getImageSaveLocation() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, IMAGE_SAVE_LOCATION);
    }

    /**
     * Return user's unique token that represents him/her
     *
     * @return userToken
     */
    @Override
    public String getUserToken() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, USER_TOKEN);
    }

    /**
     * Return user's unique ID that represents him/her
     *
     * @return userId
     */
    @Override
    public String getUserID() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, USER_ID);
    }

    /**
     * Get user's follower count
     *
     * @return Number of followers
     */
    @Override
    public int getFollowerCount() {
        return 0;
    }

    /**
     * Get user's following count
     *
     * @return
     */
    @Override
    public int getFollowingCount() {
        return 0;
    }

    /**
     * Get user's profile image link
     *
     * @return
     */
    @Override
    public String getUserProfileImageUrl() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, USER_PROFILE_IMAGE);
    }

    /**
     * Set user profile image url
     *
     * @param url
     */
    @Override
    public void setUserProfileImageUrl(String url) {
        SharedPreferencesHelper.addString(USER_SP_FILE, USER_PROFILE_IMAGE, url);
    }

    /**
     * Get users given first name
     *
     * @return firstName
     */
    @Override
    public String getFirstName() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, FIRST_NAME);
    }

    /**
     * Set user's first namee
     *
     * @param firstName
     */
    @Override
    public void setFirstName(String firstName) {
        SharedPreferencesHelper.addString(USER_SP_FILE, FIRST_NAME, firstName);
    }

    /**
     * Get user's last name
     */
    @Override
    public String getLastName() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, LAST_NAME);
    }

    /**
     * Set user's last name
     *
     * @param lastname
     */
    @Override
    public void setLastName(String lastname) {
        SharedPreferencesHelper.addString(USER_SP_FILE, LAST_NAME, lastname);
    }

    /**
     * Get user's user name
     */
    @Override
    public String getUserName() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, USERNAME);
    }

    /**
     * set user's user name
     *
     * @param username
     */
    @Override
    public void setUserName(String username) {
        SharedPreferencesHelper.addString(USER_SP_FILE, USERNAME, username);
    }

    /**
     * Get user's location
     */
    @Override
    public String getLocation() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, LOCATION);
    }

    /**
     * Set user's location
     *
     * @param location
     */
    @Override
    public void setLocation(String location) {
        SharedPreferencesHelper.addString(USER_SP_FILE, LOCATION, location);
    }

    /**
     * Get user's bio
     */
    @Override
    public String getBio() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, BIO);
    }

    /**
     * Set user's bio
     *
     * @param bio
     */
    @Override
    public void setBio(String bio) {
        SharedPreferencesHelper.addString(USER_SP_FILE, BIO, bio);
    }

    /**
     * Get user's Snapchat username
     */
    @Override
    public String getSnapchat() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, SNAPCHAT);
    }

    /**
     * Set user's snapchat username
     *
     * @param snapchat
     */
    @Override
    public void setSnapchat(String snapchat) {
        SharedPreferencesHelper.addString(USER_SP_FILE, SNAPCHAT, snapchat);
    }

    /**
     * Get users Instagram username
     */
    @Override
    public String getInsta() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, INSTAGRAM);
    }

    /**
     * Set users instagram username
     *
     * @param insta
     */
    @Override
    public void setInsta(String insta) {
        SharedPreferencesHelper.addString(USER_SP_FILE, INSTAGRAM, insta);
    }

    /**
     * Get users twitter username
     */
    @Override
    public String getTwitter() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, TWITTER);
    }

    /**
     * Set user's twitter username
     */
    @Override
    public void setTwitter(String twitter) {
        SharedPreferencesHelper.addString(USER_SP_FILE, TWITTER, twitter);
    }

    /**
     * Get user's vine username
     */
    @Override
    public String getVine() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, VINE);
    }

    /**
     * Set user's Vine username
     *
     * @param vine
     */
    @Override
    public void setVine(String vine) {
        SharedPreferencesHelper.addString(USER_SP_FILE, VINE, vine);
    }

    /**
     * Get user's school
     */
    @Override
    public String getSchool() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, SCHOOL);
    }

    /**
     * Set user's school
     *
     * @param school
     */
    @Override
    public void setSchool(String school) {
        SharedPreferencesHelper.addString(USER_SP_FILE, SCHOOL, school);
    }

    /**
     * Get user's website
     */
    @Override
    public String getWebsite() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, WEBSITE);
    }

    /**
     * Set user's website
     *
     * @param website
     */
    @Override
    public void setWebsite(String website) {
        SharedPreferencesHelper.addString(USER_SP_FILE, WEBSITE, website);
    }

    /**
     * Get user's gender
     */
    @Override
    public String getGender() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, GENDER);
    }

    /**
     * Set user's gender
     *
     * @param gender
     */
    @Override
    public void setGender(String gender) {
        SharedPreferencesHelper.addString(USER_SP_FILE, GENDER, gender);
    }

    /**
     * Get user's email
     */
    @Override
    public String getEmail() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, EMAIL);
    }

    /**
     * Set user's email
     *
     * @param email
     */
    @Override
    public void setEmail(String email) {
        SharedPreferencesHelper.addString(USER_SP_FILE, EMAIL, email);
    }

    /**
     * Get user's last cashout day
     */
    @Override
    public String getLastCashout() {
        return SharedPreferencesHelper.getString(USER_SP_FILE, LAST_CASHOUT);
    }

    /**
     * Set user's last cashout day
     *
     * @param lastCashout
     */
    @Override
    public void setLastCashout(String lastCashout) {
        SharedPreferencesHelper.addString(USER_SP_FILE, LAST_CASHOUT, lastCashout);
    }

    /**
     * Get user's amount of featured posts
     *
     * @return
     */
    @Override
    public int getFeaturedPosts() {
        return (int) SharedPreferencesHelper.getInt(USER_SP_FILE, NUM_FEATURED_POSTS);
    }

    /**
     * Set user's amount of featured posts
     *
     * @param numFeatured
     */
    @Override
    public void setFeaturedPosts(int numFeatured) {
        SharedPreferencesHelper.addInt(USER_SP_FILE, NUM_FEATURED_POSTS, numFeatured);
    }

    /**
     * Write user's viewed kontent to a per-user file
     *
     * @param context
     * @param viewedContent
     */
    public void writeViewedContentToFile(Context context, HashMap<String, String> viewedContent) {
        try {
            // Lives in the app-private "data" directory, named VIEWED_KONTENT plus the current
            // user id from the User singleton, so switching users switches files.
            File file = new File(context.getDir("data", Context.MODE_PRIVATE), VIEWED_KONTENT + User.getUser().getUserID());
            // The whole map is serialized each time, replacing the file. Any failure is swallowed
            // and nothing is reported.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(viewedContent);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Get user's viewed content.
     *
     * @param context
     * @return
     */
    public HashMap<String, String> getViewedContent(Context context) {

        // Starts empty, so a missing, unreadable or wrongly typed file yields an empty map and
        // never null.
        HashMap<String, String> viewedContent = new HashMap<String, String>();
        try {
            File file = new File(context.getDir("data", Context.MODE_PRIVATE), VIEWED_KONTENT + User.getUser().getUserID());
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
            // Unchecked cast; the file must hold a HashMap written by writeViewedContentToFile.
            viewedContent = (HashMap<String, String>) objectInputStream.readObject();

            objectInputStream.close();

        } catch (Exception ex) {

        }
        return viewedContent;
    }

    /**
     * Return true if user is suspended
     *
     * @return
     */
    @Override
    public boolean getSuspended() {
        // Reads through the space-prefixed SUSPENDED key that setUserFromJson writes.
        return SharedPreferencesHelper.getBoolean(USER_SP_FILE, SUSPENDED);
    }
}
