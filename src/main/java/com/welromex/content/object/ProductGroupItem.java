/*
 * Envelope for a single product group under "data". It is Serializable so it can be passed whole.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductGroupItem implements Serializable {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public ProductGroupRes.ProductGroup mProductGroup;
}
