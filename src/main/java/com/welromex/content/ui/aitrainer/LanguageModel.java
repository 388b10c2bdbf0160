/*
 * Gson-mapped language entry holding an id, a code and a display name; the nested Response pairs a
 * success flag with the list that VoiceSearchActivity loads into its language spinner.
 */
package com.welromex.content.ui.aitrainer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LanguageModel implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    public static class Response implements Serializable {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<LanguageModel> data;
    }
}
