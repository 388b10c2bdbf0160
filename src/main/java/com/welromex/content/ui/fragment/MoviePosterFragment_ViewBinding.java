/*
 * Assigns MoviePosterFragment's four view fields from the inflated layout and sets them to null on
 * unbind; unlike the gallery binding, it attaches no click listeners.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsandspa.R;

public class MoviePosterFragment_ViewBinding implements Unbinder {
    private MoviePosterFragment target;

    public MoviePosterFragment_ViewBinding(MoviePosterFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, naming the
        // field in the message.
        target.mCaptionTextView = Utils.findRequiredViewAsType(source, R.id.caption_textView, "field 'mCaptionTextView'", TextView.class);
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", RelativeTimeTextView.class);
        target.mDirectAdsSlider = Utils.findRequiredViewAsType(source, R.id.direct_ads_sliderLayout, "field 'mDirectAdsSlider'", SliderLayout.class);
        target.mAdsView = Utils.findRequiredViewAsType(source, R.id.ad_mob_view, "field 'mAdsView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MoviePosterFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCaptionTextView = null;
        target.mTimeTextView = null;
        target.mDirectAdsSlider = null;
        target.mAdsView = null;
    }
}
