package com.synodex.klink.userData;

import com.synodex.klink.rest.jsonObjects.UserJson;

/**
 * Interface for User
 */
public interface UserDataInterface {
    /**
     * Clear the user shared preferences
     */
    public void clearUser();

    /**
     * Sets data of the user from the given json object
     *
     * @param userJson
     * @return True if stored, false if not
     */
    public boolean setUserFromJson(UserJson userJson);

    /**
     * Sets user's token and ID from the given json object
     *
     * @param userCreationJson
     * @return
     */
    public boolean setUserTokenAndId(UserJson userCreationJson);

    /**
     * Sets user's token and ID
     *
     * @param userToken
     * @param userId
     * @return
     */
    public boolean setUserTokenAndId(String userToken, String userId);

    /**
     * Returns user's token
     *
     * @return
     */
    public String getUserToken();

    /**
     * Returns the user's unique id
     *
     * @return
     */
    public String getUserID();

    /**
     * Return user's follower count
     *
     * @return
     */
    public int getFollowerCount();

    /**
     * Return user's following count
     *
     * @return
     */
    public int getFollowingCount();


    /**
     * Return user profile image url
     *
     * @return
     */
    public String getUserProfileImageUrl();

    /**
     * Set user profile image url
     *
     * @param url
     */
    public void setUserProfileImageUrl(String url);

    /**
     * Get user's first name
     *
     * @return
     */
    public String getFirstName();

    /**
     * Set user's given first name
     *
     * @param firstName
     */
    public void setFirstName(String firstName);

    /**
     * Get user's last name
     *
     * @return
     */
    public String getLastName();

    /**
     * Set user's given last name
     *
     * @param lastName
     */
    public void setLastName(String lastName);

    /**
     * Get user's user name
     *
     * @return
     */
    public String getUserName();

    /**
     * Set user's given user name
     *
     * @param username
     */
    public void setUserName(String username);

    /**
     * Get user's given location
     *
     * @return
     */
    public String getLocation();

    /**
     * Set user's given location
     *
     * @param location
     */
    public void setLocation(String location);

    /**
     * Get user's given bio
     *
     * @return
     */
    public String getBio();

    /**
     * Set user's given bio
     * @param bio
     */
    public void setBio(String bio);

    /**
     * Get user's snapchat username
     * @return
     */
    public String getSnapchat();

    /**
     * Set user's given snapchat username
     * @param snapchat
     */
    public void setSnapchat(String snapchat);

    /**
     * Get user's instagram username
     * @return
     */
    public String getInsta();

    /**
     * Set user's given instagram username
     * @param insta
     */
    public void setInsta(String insta);

    /**
     * Get user's twitter username
     * @return
     */
    public String getTwitter();

    /**
     * Set user's twitter username
     * @param twitter
     */
    public void setTwitter(String twitter);

    /**
     * Get user's vine username
     * @return
     */
    public String getVine();

    /**
     * Set user's given vine username
     */
    public void setVine(String vine);

    /**
     * Get user's school
     * @return
     */
    public String getSchool();

    /**
     * Set user's given school
     *
     * @param school
     */
    public void setSchool(String school);

    /**
     * Get user's website
     * @return URL
     */
    public String getWebsite();

    /**
     * Set user's given website URL
     * @param website URL
     */
    public void setWebsite(String website);

    /**
     * Get user's gender
     * @return
     */
    public String getGender();

    /**
     * Set user's given gender
     *
     * @param gender
     */
    public void setGender(String gender);

    /**
     * Get user's email
     * @return
     */
    public String getEmail();

    /**
     * Set user's given email
     *
     * @param email
     */
    public void setEmail(String email);

    /**
     * Get user's last cashout day
     * @return
     */
    public String getLastCashout();

    /**
     * Set user's last cashout day
     * @param lastCashout
     */
    public void setLastCashout(String lastCashout);

    /**
     * Get user's amount of fetured posts
     * @return
     */
    public int getFeaturedPosts();

    /**
     * Set user's given amount of featured posts
     *
     * @param numFeatured
     */
    public void setFeaturedPosts(int numFeatured);

    /**
     * Return if user is suspended
     */
    boolean getSuspended();

    /**
     * Sets the image save location to the shared preferences
     *
     * @param imageSaveLocation
     */
    public void setImageSaveLocation(String imageSaveLocation);

    /**
     * Returns the image save location
     *
     * @return
     */
    public String getImageSaveLocation();

}
