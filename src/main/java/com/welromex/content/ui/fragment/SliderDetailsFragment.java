/*
 * Shows a list of images full screen in a ViewPager, one image and caption per page, starting at a
 * chosen index. newInstance puts the images and start index into the arguments, onCreate reads
 * them back into fields, and onCreateView builds the pager over mImageModels through the inner
 * adapter. The close button only calls the host's onCloseSliderDetails; this fragment never
 * removes itself.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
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
 * Full-size pictures of a slider, one page each, opened at a given position. The close button
 * hands back to the host through OnCloseSliderDetails.
 */
public class SliderDetailsFragment extends Fragment {
    /**
     * These keys must match between newInstance, which writes them, and onCreate, which reads
     * them.
     */
    private static final String ARG_IMAGES = "images";
    private static final String ARG_POSITION = "position";

    private OnCloseSliderDetails mOnCloseSliderDetails;
    /**
     * Starts empty so getCount returns 0 and no page is built when no images were passed.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private int mPosition = 0;

    public SliderDetailsFragment() {
        // Required empty public constructor
    }

    public static SliderDetailsFragment newInstance(ArrayList<ImageModel> imageModels, int position) {
        SliderDetailsFragment fragment = new SliderDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_IMAGES, imageModels);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCloseSliderDetails. Otherwise attaching throws at
        // once.
        if (context instanceof OnCloseSliderDetails) {
            mOnCloseSliderDetails = (OnCloseSliderDetails) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCloseSliderDetails");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<ImageModel> images = getArguments().getParcelableArrayList(ARG_IMAGES);
            // A missing list keeps the empty default instead of null, so the adapter can always
            // call size.
            if (images != null) mImageModels = images;
            mPosition = getArguments().getInt(ARG_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_details, container, false);
        ViewPager viewPager = view.findViewById(R.id.details_viewPager);
        viewPager.setAdapter(new DetailsPagerAdapter());
        // The start index is applied only when it lies inside the list. For example, position 5
        // with 3 images leaves the pager on page 0.
        if (mPosition < mImageModels.size()) viewPager.setCurrentItem(mPosition);
        view.findViewById(R.id.close_imageView).setOnClickListener(v -> {
            if (mOnCloseSliderDetails != null) mOnCloseSliderDetails.onCloseSliderDetails();
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnCloseSliderDetails = null;
    }

    private class DetailsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is inflated fresh, added to the container and returned as its own key,
            // which isViewFromObject then matches by identity.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_slider_details, container, false);
            ImageModel model = mImageModels.get(position);
            ImageView imageView = page.findViewById(R.id.imageView);
            TextView captionTextView = page.findViewById(R.id.caption_textView);
            captionTextView.setText(model.getCaption());
            // A null or empty URL shows the default drawable without a request. A URL that fails
            // to load falls back to the same drawable through error.
            if (model.getUrl() != null && !model.getUrl().isEmpty()) {
                Picasso.get().load(model.getUrl()).fit().centerInside()
                        .error(com.welromex.saigontaste.R.drawable.bg_default_images).into(imageView);
            } else {
                imageView.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }

    public interface OnCloseSliderDetails {
        void onCloseSliderDetails();
    }
}
