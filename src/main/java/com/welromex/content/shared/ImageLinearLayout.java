/*
 * Implements Picasso's Target, so a Picasso request can load straight into this layout. Picasso
 * calls onPrepareLoad first, then either onBitmapLoaded or onBitmapFailed, and each callback
 * replaces the layout's background.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A LinearLayout that Picasso can load into: the loaded picture becomes its background.
 */
public class ImageLinearLayout extends LinearLayout implements Target {

    public ImageLinearLayout(Context context) {
        super(context);
    }

    public ImageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wrapping the bitmap with the view's resources gives the drawable the display's density.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // A null error drawable leaves the current background in place, such as the placeholder.
        if (errorDrawable != null) setBackground(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Without a placeholder, the previous background stays until the load ends.
        if (placeHolderDrawable != null) setBackground(placeHolderDrawable);
    }
}
