// Stand-in for com.daimajia.slider.library.SliderTypes.DefaultSliderView (see BaseSliderView for
// why the slider is a stand-in): a slide that is just its image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(getContext());
        bindEventAndShow(image, image);
        return image;
    }
}
