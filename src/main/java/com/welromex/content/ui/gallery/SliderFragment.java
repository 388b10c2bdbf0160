/*
 * Shows the images in one of two modes, chosen once from a fragment argument. In slider mode it
 * shows an auto-cycling slider with captions. In tile mode it shows a horizontal RecyclerView
 * handed to TileSliderAdapter. Both views are in one layout, and onViewCreated hides the unused
 * one before showImages fills the other. Slides are built once, from the list held when the view
 * is created. Auto-cycling starts in onStart and stops in onStop. A tap on a slide opens
 * PhotoDetailActivity at that slide's index.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.TileSliderAdapter;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * Styles "Slider" and "Tile" for the images set through setImageModels: an auto-cycling slider
 * with captions, or (tile) a horizontal row of tiles. Tapping a slide opens the photo details;
 * tile taps are handled by TileSliderAdapter.
 */
public class SliderFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    /**
     * The argument key newInstance writes and onCreate reads.
     */
    private static final String ARG_TILE = "is_tile";

    private OnFragmentInteractionListener mListener;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * Read from the arguments in onCreate, so the mode survives when the system recreates the
     * fragment.
     */
    private boolean isTile = false;
    private SliderLayout mSliderLayout;
    private RecyclerView mTileRecyclerView;

    public SliderFragment() {
        // Required empty public constructor
    }

    public static SliderFragment newInstance(boolean isTile) {
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TILE, isTile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the other gallery fragments, this one requires the host to implement the
        // listener, and attaching throws if it doesn't.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isTile = getArguments().getBoolean(ARG_TILE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSliderLayout = view.findViewById(R.id.slider);
        mTileRecyclerView = view.findViewById(R.id.tile_recyclerView);
        // Only one of the two views is shown, and only it is set up.
        if (isTile) {
            mSliderLayout.setVisibility(View.GONE);
            mTileRecyclerView.setVisibility(View.VISIBLE);
            mTileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            mTileRecyclerView.setHasFixedSize(true);
        } else {
            mTileRecyclerView.setVisibility(View.GONE);
            mSliderLayout.setVisibility(View.VISIBLE);
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Waits 4000 ms between automatic slide changes.
            mSliderLayout.setDuration(4000);
        }
        // Called after the views are set up, so showImages fills the view that matches the mode.
        showImages();
    }

    @Override
    public void onStop() {
        // Checks for null because onStop could run without a view. Tile mode has no cycling to
        // stop.
        if (mSliderLayout != null && !isTile) mSliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first start this runs after onViewCreated has added the slides, so cycling starts
        // with content in place.
        if (mSliderLayout != null && !isTile) mSliderLayout.startAutoCycle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Call before the view is created: the slides are built once, in onViewCreated.
     */
    public void setImageModels(ArrayList<ImageModel> imageModels) {
        // The caller's list is stored without a copy. In slider mode, calling this after the view
        // exists does not change the slides already built.
        mImageModels = imageModels == null ? new ArrayList<>() : imageModels;
    }

    private void showImages() {
        if (isTile) {
            // Tile mode leaves drawing and taps to the adapter, so no slides are built.
            mTileRecyclerView.setAdapter(new TileSliderAdapter(getActivity(), mImageModels));
            return;
        }
        // Builds one slide per image, using the caption as the description and the URL as the
        // picture.
        for (int i = 0; i < mImageModels.size(); i++) {
            ImageModel model = mImageModels.get(i);
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(model.getCaption())
                    .image(model.getUrl())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);
            // onSliderClick reads the position back from the bundle.
            textSliderView.bundle(new Bundle());
            // The slide's index equals its index in mImageModels. For example, the third slide
            // stores 2, so the details screen opens on that same photo.
            textSliderView.getBundle().putInt("position", i);
            mSliderLayout.addSlider(textSliderView);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", mImageModels);
        // Falls back to 0 if the bundle has no position.
        intent.putExtra("position", slider.getBundle().getInt("position", 0));
        startActivity(intent);
    }

    public void onButtonPressed(Uri uri) {
        // Unlike the other fragments, the listener here is null only after onDetach, because
        // onAttach throws when the host doesn't implement it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
