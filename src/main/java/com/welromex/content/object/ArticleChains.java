package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getArticleByID: the chain of articles that starts with the requested one.
 */
public class ArticleChains {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("articles")
        public List<Article> mArticleResponse;
    }
}
