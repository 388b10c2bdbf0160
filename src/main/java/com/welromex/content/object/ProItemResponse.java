/*
 * Envelope for a single promotion under "data", together with the success flag.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

public class ProItemResponse {

    @SerializedName("data")
    public PromotionResponse.Promotion promotions;
    @SerializedName("success")
    public boolean success;
}
