package com.synodex.klink.baseParts;

public class Constants {

    //PARSE SERVER

    public static final String PARSE_V1 = "https://api.backend.example/1";
    public static final String PARSE_V1_ = "https://api-backend-proxy.example/1";
    public static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    //TAGS

    public static final String REKLINKED = "reklinked";
    public static final String LIKED = "liked";
    public static final String FOLLOWED = "followed";
    public static final String FEATURED = "featured";
    public static final String TAGGED = "tagged";
    public static final String COMMENTED = "commented";

    //PARSE COLUMN NAMES
    public static final String NOTIFICATION = "notification";
    /**
     * Also used as the intent extra key when opening KlinkViewActivity.
     */
    public static final String KONTENT = "kontent";
    public static final String IMAGE_TYPE = "image_type";
    public static final String VIDEO_TYPE = "video_type";
    public static final String IMAGE_CAPTION = "image_caption";
    /**
     * Column keys must match the stored names exactly, including this camel case.
     */
    public static final String VIDEO_URL = "videoUrl";
    /**
     * These are values stored under KONTENT_TYPE, not column names.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PHOTO = "photo";
    public static final String IMAGE_URL = "image_url";
    public static final String THUMBNAIL = "thumbnail";
    public static final String KONTENT_TYPE = "kontentType";
    public static final String APPROVE_VIDEO_VIEW = "approve_video_view";
    public static final String OBJECT_ID = "objectId";
    public static final String KONTENT_ID = "kontentId";
    public static final String OTHER_USER_ID = "other_user_id";
    public static final String SAVE_SPOT_A = "100";
    public static final String SAVE_SPOT_B = "200";

    //IMAGE COMPRESSION
    public static final int COMPRESSION_QUALITY = 50;

    /**
     * Must differ from any other request code handled in the same onActivityResult.
     */
    public static final int UPDATE_PROFILE_IMAGE_REQUEST = 10;



    //IMAGE DIMENSIONS
    public static final int KONTENT_GRID_HEIGHT = 124;
    public static final int KONTENT_GRID_WIDTH = 84;
    public static final int MAX_IMAGE_DIMEN = 1280;
    public static final int ROUNDED_PROFILE_WIDTH = 340;
    public static final int ROUNDED_PROFILE_HEIGHT = 480;
    public static final int ROUNDED_SMALL_PROFILE_HEIGHT = 40;
    public static final int NOTIFICATION_KONTENT_WIDTH = 40;
    public static final int NOTIFICATION_KONTENT_HEIGHT = 60;




    //VIDEO LENGTH

   public static final int VIDEO_COUNTDOWN_LENGTH = 20;
    public static final int SCROLL_SPEED_MILI = 250;
    public static final int AD_FREQUENCY = 5;


}
