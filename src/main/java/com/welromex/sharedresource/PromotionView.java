/*
 * Shows promotions as an image slider that fills this view. Callers register promotions with
 * addPromotions, which stores only those whose image URL passes validation. They then call start,
 * which rebuilds the slider's pages from the stored list in insertion order.
 */
package com.welromex.sharedresource;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotionを表示します。
 */
public class PromotionView extends LinearLayout {

    private SliderLayout sliderLayout;

    /**
     * Grows with each accepted addPromotions call and nothing here removes entries, so start shows
     * every promotion added so far.
     */
    private List<Promotion> promotionList = new ArrayList<>();

    public PromotionView(Context context) {
        super(context);
        init();
    }

    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors route here, so the slider exists before any other method uses it.
        sliderLayout = new SliderLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(sliderLayout, params);

    }

    /**
     * プロモーションを追加します。
     *
     * @param imageUrl
     * @param url
     * @return 追加に成功した場合は trueを返します（URLが不正でないか）
     */
    public boolean addPromotions(String imageUrl, String url) {
        // An image URL that URLUtil rejects, including null or empty, returns false and stores
        // nothing; the link url is not checked.
        if (!URLUtil.isValidUrl(imageUrl))
            return false;
        Promotion p = new Promotion();
        p.url = url;
        p.imageUrl = imageUrl;
        promotionList.add(p);
        return true;
    }

    /**
     * 表示を開始します。
     */
    public void start() {
        // The slider is emptied first, so each call shows every stored promotion exactly once.
        sliderLayout.removeAllSliders();
        for (Promotion p : promotionList) {
            // Each slide loads its picture from the promotion's imageUrl and crops it to fill the
            // slide.
            ImageSliderView view = new ImageSliderView(getContext());
            view.image(p.imageUrl).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderLayout.addSlider(view);
        }
    }


    public static class Promotion {
        public String imageUrl;//Required
        public String url;//可
    }

}
