/*
 * Shows images in a ViewPager laid out as a cover flow, with the selected image's caption below.
 * Pages overlap through a negative page margin, and a page transformer scales, turns and fades
 * each page by its distance from the centre. setImageModels may run before or after the view
 * exists; once the adapter is set, it forces every page to rebuild and refreshes the caption. Each
 * page's tap opens PhotoDetailActivity with the whole list and that page's index.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.ImageModel;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * Cover flow: the images set through setImageModels side by side, the centre one full size and its
 * neighbours smaller and turned away. Tapping the centre image opens the photo details.
 */
public class CoverFlowFragment extends Fragment {

    /**
     * MIN_SCALE is the size of a page one or more pages from the centre. MAX_ROTATION is its turn
     * about the Y axis in degrees at that distance.
     */
    private static final float MIN_SCALE = 0.75f;
    private static final float MAX_ROTATION = 30f;

    private OnFragmentInteractionListener mListener;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView mCaptionTextView;

    public CoverFlowFragment() {
        // Required empty public constructor
    }

    public static CoverFlowFragment newInstance() {
        return new CoverFlowFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cover_flow, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCaptionTextView = view.findViewById(R.id.caption_textView);
        mViewPager = view.findViewById(R.id.coverflow_viewPager);
        // Neighbouring covers show at both sides of the centre one.
        mViewPager.setOffscreenPageLimit(3);
        // The negative margin pulls pages together by cover_flow_overlap pixels, so the neighbours
        // tuck under the edges of the centre page.
        mViewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.cover_flow_overlap));
        mViewPager.setPageTransformer(true, (page, position) -> {
            // The offset is clamped to 0..1. At position 0.5: scale is 1 - 0.25 * 0.5 = 0.875,
            // rotation is -15 degrees and alpha is 0.8. At position -2: offset is 1, scale is
            // 0.75, rotation is +30 degrees and alpha is 0.6. Passing true as the first argument
            // makes the pager draw its pages in reverse order.
            float offset = Math.min(1f, Math.abs(position));
            float scale = 1f - (1f - MIN_SCALE) * offset;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-MAX_ROTATION * Math.max(-1f, Math.min(1f, position)));
            page.setAlpha(1f - 0.4f * offset);
        });
        // The caption follows whichever page becomes selected.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        mViewPager.setAdapter(new CoverAdapter());
        // Shows the first image's caption at start, or empty text when there are no images.
        showCaption(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels == null ? new ArrayList<>() : imageModels;
        // Before onViewCreated sets the adapter, the list is only stored; the adapter reads the
        // field once it is created.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
            showCaption(mViewPager.getCurrentItem());
        }
    }

    private void showCaption(int position) {
        if (mCaptionTextView == null) return;
        // The caption is empty when the position is outside the list or the image has no caption.
        mCaptionTextView.setText(position < mImageModels.size() && mImageModels.get(position).getCaption() != null
                ? mImageModels.get(position).getCaption() : "");
    }

    private class CoverAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageModels.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
            // so a new list shows its own images even at unchanged positions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_cover_flow, container, false);
            ImageView imageView = page.findViewById(R.id.imageView);
            String url = mImageModels.get(position).getUrl();
            // A null or empty URL shows the default drawable directly, and a failed load falls
            // back to the same drawable.
            if (url != null && !url.isEmpty()) {
                Picasso.get().load(url).fit().centerCrop()
                        .error(com.welromex.saigontaste.R.drawable.bg_default_images).into(imageView);
            } else {
                imageView.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
            }
            page.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                intent.putParcelableArrayListExtra("data", mImageModels);
                // Each page's listener captures its own position, so a tap opens the details at
                // the tapped image.
                intent.putExtra("position", position);
                startActivity(intent);
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added and returned as this page's key.
            container.removeView((View) object);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
