/*
 * Shows a caption with a relative timestamp, a Google ad banner and a slider of direct ads.
 * onCreateView binds the views and then calls loadDirectAds. That method uses the application's
 * cached list when it is non-empty; otherwise it fetches the list with Retrofit and caches and
 * shows a good result, while a failed or empty fetch hides the slider. Each slide stores its ad's
 * link in its bundle so onSliderClick can open it with ACTION_VIEW.
 */
package com.welromex.content.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.AdsUtils;
import com.welromex.content.object.DirectAds;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoviePosterFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    @BindView(R.id.time_textView)
    RelativeTimeTextView mTimeTextView;
    @BindView(R.id.caption_textView)
    TextView mCaptionTextView;
    @BindView(R.id.direct_ads_sliderLayout)
    SliderLayout mDirectAdsSlider;
    @BindView(R.id.ad_mob_view)
    RelativeLayout mAdsView;

    public MoviePosterFragment() {

    }

    public static MoviePosterFragment newInstance() {
        return new MoviePosterFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_poster, container, false);
        ButterKnife.bind(this, view);
        loadDirectAds();
        return view;
    }

    /**
     * Null or empty values and unbound views are skipped, so whatever was shown before stays.
     */
    public void setInfo(Date time, String caption) {
        if (caption != null && !caption.isEmpty() && mCaptionTextView != null) {
            mCaptionTextView.setText(caption);
        }
        if (time != null && mTimeTextView != null) {
            // Receives epoch milliseconds and displays them relative to the current time.
            mTimeTextView.setReferenceTime(time.getTime());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the banner into mAdsView each time the fragment starts.
        AdsUtils.loadAdModGoogle(getActivity(), mAdsView);
    }

    private void showDirectAds(List<DirectAds> directAds) {
        // Adds one slide per ad; calling this again on the same slider adds more slides.
        mDirectAdsSlider.setVisibility(View.VISIBLE);
        for (DirectAds ad: directAds) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(ad.getDescription())
                    .image(ad.getPicture())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // Keep the ad id and link for the click handler
            textSliderView.bundle(new Bundle());
            // onSliderClick reads "link" back from this bundle, so the keys must match.
            textSliderView.getBundle().putInt("id", ad.getId());
            textSliderView.getBundle().putString("link", ad.getLink());
            mDirectAdsSlider.addSlider(textSliderView);
        }
        mDirectAdsSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDirectAdsSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDirectAdsSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's auto-cycle period to 6000 ms.
        mDirectAdsSlider.setDuration(6000);
    }

    private void loadDirectAds() {
        // The application-level list is shared across fragment instances, so once it is filled,
        // later loads skip the network call.
        if (NailSpaApplication.getInstance().getDirectAds() != null && !NailSpaApplication.getInstance().getDirectAds().isEmpty()) {
            showDirectAds(NailSpaApplication.getInstance().getDirectAds());
        } else {
            RetrofitAPI.getInstance(getActivity()).getListMobileDirectAdv(APIs.getApplicationId(getActivity())).enqueue(new Callback<DirectAds.Response>() {
                @Override
                public void onResponse(Call<DirectAds.Response> call, Response<DirectAds.Response> response) {
                    // success and data are fields of the response body; a successful HTTP status
                    // with success false or empty data hides the slider, the same as a failure.
                    if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                        showDirectAds(response.body().data);
                        // Cached only after it is shown, so the next load can use the non-empty
                        // result.
                        NailSpaApplication.getInstance().setDirectAds(response.body().data);
                    } else {
                        mDirectAdsSlider.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<DirectAds.Response> call, Throwable t) {
                    mDirectAdsSlider.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        String url = slider.getBundle().getString("link");
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
