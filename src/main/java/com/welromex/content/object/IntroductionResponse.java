/*
 * Holds the parsed answer of getIntroductionScreen: Gson fills the slide list and the display
 * settings from the JSON keys in the annotations. The class has an implicit no-argument
 * constructor, so Gson runs the field initializers, and a reply without intro_screen_type keeps
 * the picture type.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getIntroductionScreen: the slides and how the introduction is shown.
 */
public class IntroductionResponse {
    @SerializedName("success")
    public boolean success;

    /**
     * Null when the reply has no data key, so callers check it before iterating.
     */
    @SerializedName("data")
    public List<Introduction> data;

    /**
     * Introduction.INTRO_PICTURE_TYPE or Introduction.INTRO_VIDEO_TYPE.
     */
    @SerializedName("intro_screen_type")
    public int intro_screen_type = Introduction.INTRO_PICTURE_TYPE;

    @SerializedName("intro_screen_video_link")
    public String intro_screen_video_link;

    @SerializedName("intro_background_color")
    public String intro_background_color;

    @SerializedName("text_color")
    public String text_color;

    @SerializedName("selected_indicator_color")
    public String selected_indicator_color;

    @SerializedName("unselected_indicator_color")
    public String unselected_indicator_color;
}
