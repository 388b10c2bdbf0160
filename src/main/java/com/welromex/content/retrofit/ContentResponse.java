package com.welromex.content.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getWebContent: one HTML text of the company's web content. Each request
 * (getAboutContent, getHowDoesItWorkContent, getTermContent, getServiceContent) fills the
 * matching key of "content".
 */
public class ContentResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("content")
    public Content content;

    public static class Content {

        @SerializedName("about")
        public String about;

        @SerializedName("how_does_it_work")
        public String how_does_it_work;

        @SerializedName("term")
        public String term;

        @SerializedName("services")
        public String services;
    }
}
