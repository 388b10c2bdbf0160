package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * One introduction slide (getIntroductionScreen), kept in the local database. A startup slide is
 * shown when the app starts.
 */
public class Introduction {
    /**
     * Values of IntroductionResponse.intro_screen_type: slides of pictures, or one video.
     */
    public static final int INTRO_PICTURE_TYPE = 1;
    public static final int INTRO_VIDEO_TYPE = 2;

    @SerializedName("id")
    private int id;

    @SerializedName("picture")
    private String urlImage;

    @SerializedName("slogan_1")
    private String slogan1;

    @SerializedName("slogan_2")
    private String slogan2;

    @SerializedName("is_startup")
    private int startup;

    @SerializedName("modified")
    private String modified;

    public int getId() {
        return id;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getSlogan1() {
        return slogan1 == null ? "" : slogan1;
    }

    public String getSlogan2() {
        return slogan2 == null ? "" : slogan2;
    }

    public boolean isStartup() {
        return startup == 1;
    }

    public String getModified() {
        return modified;
    }
}
