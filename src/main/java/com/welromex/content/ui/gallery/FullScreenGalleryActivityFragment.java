/*
 * Shows image models in a SliderLayout with a custom pager indicator. Each model becomes one
 * centre-cropped ImageSliderView, and with more than one image auto-cycling starts 4000 ms after
 * setup. Models can be given before the view exists through setImageModels, or replaced later
 * through showImageModels, which rebuilds the slides. onDestroyView cancels any pending start and
 * stops cycling.
 */
package com.welromex.content.ui.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class FullScreenGalleryActivityFragment extends Fragment {
    /**
     * Empty by default, so building the slider before any models are set adds no slides.
     */
    private ArrayList<ImageModel> mImageModels;
    private int mCurrentPosition = 0;
    /**
     * Runs delayed auto-cycle starts; these touch mSliderLayout, so they are cancelled when the
     * view goes.
     */
    private final Handler mAutoCycleHandler = new Handler(Looper.getMainLooper());

    @BindView(R.id.pictures_sliderLayout)
    SliderLayout mSliderLayout;
    @BindView(R.id.custom_indicator)
    PagerIndicator mPagerIndicator;

    public FullScreenGalleryActivityFragment() {
        mImageModels = new ArrayList<>();
    }

    public static FullScreenGalleryActivityFragment newInstance() {
        return new FullScreenGalleryActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen_gallery, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showSlider();
    }

    @Override
    public void onDestroyView() {
        // Pending starts are removed first, so none can restart cycling after it is stopped.
        mAutoCycleHandler.removeCallbacksAndMessages(null);
        mSliderLayout.stopAutoCycle();
        super.onDestroyView();
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
    }

    /**
     * Shows images that arrive after the slider was built (the full-screen activity loads its
     * gallery itself).
     */
    public void showImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
        // Old slides are removed first so they are not duplicated; each call also posts its own
        // delayed start.
        mSliderLayout.removeAllSliders();
        showSlider();
    }

    private void showSlider() {
        // Stops any running cycle before slides are added.
        mSliderLayout.stopAutoCycle();
        for (ImageModel image : mImageModels) {
            ImageSliderView textSliderView = new ImageSliderView(getActivity());
            textSliderView
                    .image(image.getUrl())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);

            mSliderLayout.addSlider(textSliderView);
        }
        // With zero or one image, no auto-cycle start is posted.
        setupSlider(mImageModels.size() > 1);
    }

    private void setupSlider(boolean autoScrollable) {
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mSliderLayout.setDuration(6000);
        mSliderLayout.setCustomIndicator(mPagerIndicator);

        mPagerIndicator.setVisibility(View.VISIBLE);
        if (autoScrollable) {
            // Auto cycling begins 4000 ms later, on the main looper.
            mAutoCycleHandler.postDelayed(() -> mSliderLayout.startAutoCycle(), 4000);
        }
    }
}
