package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The pictures of a gallery (getGalleryPictures).
 */
public class PictureResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("pictures")
    public List<Picture> pictures;
}
