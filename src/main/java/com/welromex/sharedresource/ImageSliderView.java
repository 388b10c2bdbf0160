package com.welromex.sharedresource;

import android.content.Context;

/**
 * The picture-only slide of the promotion banner; the same slide as the product pictures'.
 */
public class ImageSliderView extends com.welromex.content.products.overview.ImageSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }
}
