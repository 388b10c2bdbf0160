/*
 * Gson reads the getCompanyProfile answer into a success flag and the CompanyProfile under
 * profile.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getCompanyProfile.
 */
public class CompanyProfileResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("profile")
    public CompanyProfile profile;
}
