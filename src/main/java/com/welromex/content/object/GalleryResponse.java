/*
 * Gson reads the gallery answer into a success flag and the list of Gallery objects under
 * galleries.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getGalleries.
 */
public class GalleryResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("galleries")
    public List<Gallery> galleries;
}
