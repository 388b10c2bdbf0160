package com.welromex.content.Utilities;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welromex.nailsandspa.R;

/**
 * Google mobile ads (AdMob) placed in a layout of the screen.
 */
public class AdsUtils {

    /**
     * A banner across the bottom of the layout.
     */
    public static void loadAdModGoogle(Activity activity, RelativeLayout adsLayout) {
        loadAdModGoogle(activity, adsLayout, true);
    }

    /**
     * isBanner false shows a medium rectangle instead, centred in the layout. The layout is shown,
     * emptied of any ad loaded before, and receives the new one.
     */
    public static void loadAdModGoogle(Activity activity, RelativeLayout adsLayout, boolean isBanner) {
        if (activity == null || adsLayout == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(isBanner ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_unit_id));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isBanner) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        adsLayout.removeAllViews();
        adsLayout.addView(adView, params);
        adsLayout.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
