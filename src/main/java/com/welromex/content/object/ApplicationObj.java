package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One member application of a group application, as listed by getListMobileApplicationMember.
 */
public class ApplicationObj {
    @SerializedName("app_id")
    private String applicationId;

    @SerializedName("name")
    public String name;

    @SerializedName("logo")
    public String logo;

    public String getApplicationId() {
        return applicationId == null ? "" : applicationId;
    }

    @Override
    public String toString() {
        return name == null ? getApplicationId() : name;
    }

    /**
     * One page of member applications; total_page is the number of pages the query has.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ApplicationObj> data;

        @SerializedName("total_page")
        public int total_page;
    }
}
