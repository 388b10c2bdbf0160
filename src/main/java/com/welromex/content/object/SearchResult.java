package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;

import java.util.List;

/**
 * Answer of searchAllByKeyword: the products and shops that match.
 */
public class SearchResult {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<SearchingProduct> mListSearchResponse;
}
