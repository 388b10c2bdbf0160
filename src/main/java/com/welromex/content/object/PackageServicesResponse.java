/*
 * Gson wrapper of getListCategories: a success flag plus the categories, left null when data is
 * absent.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getListCategories.
 */
public class PackageServicesResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<PackageServices> data;
}
