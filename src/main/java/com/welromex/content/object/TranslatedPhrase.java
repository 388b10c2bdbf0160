package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * A phrase of the app in each language, stored under its name space (the lower-case key with
 * underscores, e.g. "add_to_cart").
 */
public class TranslatedPhrase {
    @SerializedName("name_space")
    private String nameSpace;

    @SerializedName("english_phrase")
    public String englishPhrase = "";

    @SerializedName("translated_phrase_vi")
    public String translated_phrase_vi = "";

    @SerializedName("translated_phrase_ja")
    public String translated_phrase_ja = "";

    public String getNameSpace() {
        return nameSpace;
    }
}
