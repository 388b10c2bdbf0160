// Stand-in for com.daimajia.slider.library.SliderTypes.TextSliderView (see BaseSliderView for why the
// slider is a stand-in): a slide showing its image with its description in a dark bar along the
// bottom (the bar carries the tag DESCRIPTION_TAG, which DescriptionAnimation looks for).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    public static final String DESCRIPTION_TAG = "slider_description_layout";

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout slide = new FrameLayout(context);
        ImageView image = new ImageView(context);
        slide.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout bar = new FrameLayout(context);
        bar.setTag(DESCRIPTION_TAG);
        bar.setBackgroundColor(0x77000000);
        int padding = (int) (8 * density);
        bar.setPadding(padding, padding, padding, (int) (20 * density));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(getDescription());
        bar.addView(text);
        bar.setVisibility(TextUtils.isEmpty(getDescription()) ? View.GONE : View.VISIBLE);
        slide.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        bindEventAndShow(slide, image);
        return slide;
    }
}
