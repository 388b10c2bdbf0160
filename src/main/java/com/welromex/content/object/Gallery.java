/*
 * Gson model for one gallery: id, name, description, active flag, modified text, showing style, an
 * is_main integer and a nested main picture object. The string constants name display styles as
 * plain strings that can be compared with the value from getShowingStyle. mPicture has no key
 * annotation and is set through setPicture, separately from the main_picture object.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

public class Gallery {

    /**
     * These values are case-sensitive strings, so an equals check against a showing_style of
     * "tile" would not match STYLE_TILE.
     */
    public static final String STYLE_TILE = "Tile";
    public static final String STYLE_SLIDER = "Slider";
    public static final String STYLE_ROTARY = "Rotary";
    public static final String STYLE_CAROUSEL = "Carousel";
    public static final String STYLE_COVER_FLOW = "CoverFlow";
    public static final String STYLE_CYLINDER = "Cylinder";
    public static final String STYLE_INVERTED_ROTARY = "InvertedRotary";
    public static final String STYLE_FLIP = "Flip";
    public static final String STYLE_STACK_VIEW = "StackView";
    public static final String FULL_SCREEN = "FullScreen";
    public static final String SLIDE_UP_DOWN = "SlideUpDown";

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("active")
    private boolean isActive;

    @SerializedName("modified")
    private String mModified;

    @SerializedName("showing_style")
    private String mShowingStyle;

    /**
     * Kept as the raw integer from the JSON rather than a boolean, unlike active above.
     */
    @SerializedName("is_main")
    private int isMain;

    private String mPicture;

    /**
     * Has no setter, so code can read this object through getPictureObj but cannot replace it
     * after Gson fills it.
     */
    @SerializedName("main_picture")
    private Picture mPictureObj;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String modified) {
        mModified = modified;
    }

    public String getShowingStyle() {
        return mShowingStyle;
    }

    public void setShowingStyle(String showingStyle) {
        mShowingStyle = showingStyle;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        mPicture = picture;
    }

    public Picture getPictureObj() {
        return mPictureObj;
    }
}
