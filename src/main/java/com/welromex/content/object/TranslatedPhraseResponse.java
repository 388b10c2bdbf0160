/*
 * Gson model for the server's list of translated phrases, with a success flag beside the data.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getListTranslatedPhrase.
 */
public class TranslatedPhraseResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<TranslatedPhrase> data;
}
