/*
 * A carousel page showing one image with a fixed caption. Every constructor chains to the
 * four-argument one, which inflates the item layout into the panel and sets the caption text. The
 * image is then supplied either from a drawable or from a URL.
 */
package com.welromex.content.ui.gallery.carousel.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.R;

public class ImagePanel extends FrameLayout {

    private Context mContext;
    private ImageView mImageViewHolder;
    private TextView mTextViewHolder;

    public ImagePanel(Context context, String caption) {
        this(context, null, caption);
    }

    public ImagePanel(Context context, AttributeSet attrs, String caption) {
        this(context, attrs, 0, caption);
    }

    public ImagePanel(Context context, AttributeSet attrs, int defStyleAttr, String caption) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initImagePanel(caption);
    }

    public void setImageResId(@DrawableRes int resId) {
        mImageViewHolder.setImageResource(resId);
    }

    public void setImageUrl(@NonNull String url) {
        // fit() waits until the view is measured and resizes to its bounds; centerInside() scales
        // the image down so all of it fits, without cropping.
        Picasso.get().load(url).fit().centerInside().into(mImageViewHolder);
    }

    private void initImagePanel(String caption) {
        FrameLayout parent = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.carousel_image_view_item, this, true);
        mImageViewHolder = parent.findViewById(R.id.imageView);
        mTextViewHolder = parent.findViewById(R.id.caption_textView);
        // The caption is set only here; no method changes it later.
        mTextViewHolder.setText(caption);
    }
}
