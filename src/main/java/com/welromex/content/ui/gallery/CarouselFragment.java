/*
 * Builds one ImagePanel per image inside a CarouselView, then moves the carousel one panel forward
 * shortly afterwards. Images may arrive before or after the view exists. setImageModels always
 * stores them and builds panels at once only if the view is up; otherwise onViewCreated builds
 * them. Each panel's tap opens PhotoDetailActivity with the whole list and that panel's index.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.carousel.CarouselView;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.ui.gallery.carousel.panel.ImagePanel;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * The images set through setImageModels as panels of a carousel, as CarouselActivity shows a
 * whole gallery. Tapping a panel opens the photo details at that panel.
 */
public class CarouselFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Never null: it starts empty and setImageModels replaces a null argument with an empty list.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private CarouselView mCarouselView;

    public CarouselFragment() {
        // Required empty public constructor
    }

    public static CarouselFragment newInstance() {
        return new CarouselFragment();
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
        return inflater.inflate(R.layout.fragment_carousel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCarouselView = view.findViewById(R.id.carouselView);
        showPanels();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the images; panels are built when the view exists.
     */
    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels == null ? new ArrayList<>() : imageModels;
        if (mCarouselView != null) {
            // Old panels are removed first, so a second call does not append a second set of
            // panels.
            mCarouselView.removeAllViews();
            showPanels();
        }
    }

    private void showPanels() {
        if (mImageModels.isEmpty()) return;
        for (int i = 0; i < mImageModels.size(); i++) {
            ImagePanel imagePanel = new ImagePanel(getActivity(), mImageModels.get(i).getCaption());
            imagePanel.setImageUrl(mImageModels.get(i).getUrl());
            // Each listener keeps its own index in a final copy of i. For example, the third panel
            // sends position 2.
            final int pos = i;
            imagePanel.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                // The list is read from the field when the tap happens, so the intent carries the
                // latest list set through setImageModels.
                intent.putParcelableArrayListExtra("data", mImageModels);
                intent.putExtra("position", pos);
                startActivity(intent);
            });
            mCarouselView.addView(imagePanel);
        }
        // The carousel is notified once, after all panels have been added.
        mCarouselView.notifyDataSetChanged();
        // Moves one panel forward after the first layout, wrapping from the last to the first.
        new Handler().postDelayed(() -> {
            // The fragment may have lost its view or its panels during the 150 ms delay, and then
            // nothing is scrolled.
            if (mCarouselView == null || mCarouselView.getCount() == 0) return;
            // Advances one panel and wraps from the last panel to the first. For example, with 4
            // panels a selection of 3 goes to 0, and a selection of 1 goes to 2.
            mCarouselView.scrollToChild(mCarouselView.getSelectedItemPosition() == mCarouselView.getCount() - 1 ? 0 : mCarouselView.getSelectedItemPosition() + 1);
            mCarouselView.invalidate();
        }, 150);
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
