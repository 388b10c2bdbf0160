// Stand-in for com.daimajia.slider.library.SliderTypes.BaseSliderView (the served slider 1.1.5 calls
// Picasso.with(), which the app's Picasso 2.71828 lacks): one slide of a SliderLayout, with an image
// URL loaded by Picasso.get(), a description, a scale type, a click listener and a Bundle for the
// caller's own data. Subclasses build the slide's view in getView() and call bindEventAndShow.
// Written from the app's calls.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

    /** How the image fills the slide. */
    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String mUrl;
    private String mDescription;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;
    private Bundle mBundle;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public Context getContext() {
        return mContext;
    }

    /** The view of this slide, as the SliderLayout shows it. */
    public abstract View getView();

    /** Makes the slide view report clicks to the listener and loads the image into the target. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(v -> {
            if (mOnSliderClickListener != null) mOnSliderClickListener.onSliderClick(BaseSliderView.this);
        });
        if (target == null) return;
        if (TextUtils.isEmpty(mUrl)) {
            target.setImageDrawable(null);
            return;
        }
        RequestCreator request = Picasso.get().load(mUrl);
        switch (mScaleType) {
            case CenterCrop:
            case FitCenterCrop:
                request.fit().centerCrop();
                break;
            case CenterInside:
                request.fit().centerInside();
                break;
            case Fit:
            default:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                request.fit();
                break;
        }
        request.into(target);
    }
}
