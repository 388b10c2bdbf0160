package com.welromex.content.products.overview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.welromex.nailsandspa.R;

/**
 * A slide that shows only its picture (no description bar), filling the slider with the chosen
 * scale type; a tap goes to the slide's click listener.
 */
public class ImageSliderView extends BaseSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_image_slider, null);
        ImageView target = view.findViewById(R.id.image_slider_imageView);
        bindEventAndShow(view, target);
        return view;
    }
}
