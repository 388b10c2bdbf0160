/*
 * Shows one introduction page: a zoomable background image, two slogans in a given colour and a
 * logo. newInstance puts the values in the argument bundle, onCreate reads them back and
 * onCreateView applies them, so they survive when the fragment is recreated. The background image
 * bypasses Picasso's memory cache and is invalidated again when the view is destroyed.
 */
package com.welromex.content.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.welromex.content.shared.ZoomImageView;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

public class IntroductionContentFragment extends Fragment {
    /**
     * newInstance and onCreate share these bundle keys; renaming a key on one side only loses that
     * value.
     */
    private static final String ARG_URL = "url_image";
    private static final String ARG_LOGO = "url_logo";
    private static final String ARG_SLOGAN1 = "slogan1";
    private static final String ARG_SLOGAN2 = "slogan2";
    private static final String ARG_COLOR = "color";

    private String mUrlImage;
    private String mSlogan1;
    private String mSlogan2;
    private String mUrlLogo;
    /**
     * Read with getInt, so it is 0 when the argument is missing, which as an ARGB colour is fully
     * transparent.
     */
    private int mSloganColor;

    public IntroductionContentFragment() {
    }

    public static IntroductionContentFragment newInstance(String urlImage,
                                                          String slogan1, String slogan2, String urlLogo, int color) {
        IntroductionContentFragment fragment = new IntroductionContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, urlImage);
        args.putString(ARG_SLOGAN1, slogan1);
        args.putString(ARG_SLOGAN2, slogan2);
        args.putString(ARG_LOGO, urlLogo);
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrlImage = getArguments().getString(ARG_URL);
            mSlogan1 = getArguments().getString(ARG_SLOGAN1);
            mSlogan2 = getArguments().getString(ARG_SLOGAN2);
            mUrlLogo = getArguments().getString(ARG_LOGO);
            mSloganColor = getArguments().getInt(ARG_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);
        ZoomImageView backgroundImageView = (ZoomImageView) view.findViewById(R.id.background_imageView);
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.introduction_progressBar);
        if (backgroundImageView != null) {
            backgroundImageView.setScale(true);
            // An empty image URL skips loading and hides the progress bar.
            if (!mUrlImage.isEmpty()) {
                // NO_CACHE skips reading from and writing to Picasso's memory cache for this
                // image.
                Picasso.get().load(mUrlImage).memoryPolicy(MemoryPolicy.NO_CACHE).into(backgroundImageView);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        TextView slogan1TextView = (TextView) view.findViewById(R.id.slogan1_textView);
        TextView slogan2TextView = (TextView) view.findViewById(R.id.slogan2_textView);
        ImageView logoImageView = (ImageView) view.findViewById(R.id.introduction_logo_imageView);

        slogan1TextView.setTextColor(mSloganColor);
        slogan2TextView.setTextColor(mSloganColor);
        slogan1TextView.setText(mSlogan1);
        slogan2TextView.setText(mSlogan2);
        // An empty logo URL falls back to the launcher icon.
        if (mUrlLogo.isEmpty()) {
            logoImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_launcher));
        } else {
            Picasso.get().load(mUrlLogo).into(logoImageView);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any cached copy of the background URL when the view goes away.
        Picasso.get().invalidate(mUrlImage);
    }
}
