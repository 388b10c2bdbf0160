/*
 * Gson-mapped record of one search hit, holding ids, a creation time, a file name, a description,
 * a link and a keyword, all as strings. The nested Response maps the JSON array named results onto
 * its data field, next to a success flag.
 */
package com.welromex.content.ui.aitrainer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResultModel implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("shop_id")
    public String shop_id;

    @SerializedName("app_id")
    public String app_id;

    @SerializedName("language_id")
    public String language_id;

    @SerializedName("file_id")
    public String file_id;

    @SerializedName("created_at")
    public String created_at;

    @SerializedName("file_name")
    public String file_name;

    @SerializedName("description")
    public String description;

    @SerializedName("link")
    public String link;

    @SerializedName("keyword")
    public String keyword;

    public static class Response implements Serializable {
        @SerializedName("success")
        public boolean success;

        /**
         * The JSON key here is results, unlike LanguageModel.Response, which reads data.
         */
        @SerializedName("results")
        public List<SearchResultModel> data;
    }
}
