/*
 * Shows the gallery images reversed, last image first, on a horizontal carousel that does not
 * loop, with the centre item zoomed. mImageModels keeps the gallery order, and mInvertedModels is
 * a reversed copy that only the adapter reads. Both onViewCreated and setImageModels rebuild that
 * copy before giving it to a new RotaryAdapter. A tap maps the carousel position back to the
 * gallery index and opens PhotoDetailActivity with the list in its original order.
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
import androidx.recyclerview.widget.RecyclerView;

import com.mig35.carousellayoutmanager.CarouselLayoutManager;
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.mig35.carousellayoutmanager.CenterScrollListener;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RotaryAdapter;
import com.welromex.content.shared.RecyclerItemClickListener;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Style "InvertedRotary": the images set through setImageModels on a horizontal carousel in
 * inverted order, last image first, the centre one zoomed. Tapping an image opens the photo details
 * at it.
 */
public class InvertedRotaryFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Gallery order, and the list sent to the details screen. It is never null, because
     * setImageModels turns null into an empty list.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * mImageModels in reverse order, as the carousel shows them.
     */
    private ArrayList<ImageModel> mInvertedModels = new ArrayList<>();
    private RecyclerView mRotaryView;

    public InvertedRotaryFragment() {
        // Required empty public constructor
    }

    public static InvertedRotaryFragment newInstance() {
        return new InvertedRotaryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts of GalleryShowFragment need not implement this listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inverted_rotary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRotaryView = view.findViewById(R.id.rotary_recyclerView);
        // Passing false makes a carousel that stops at both ends, while NewRotaryFragment passes
        // true for its endless one.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        mRotaryView.setLayoutManager(layoutManager);
        mRotaryView.setHasFixedSize(true);
        mRotaryView.addOnScrollListener(new CenterScrollListener());
        mRotaryView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRotaryView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Ignores positions outside the list, such as a negative one, so the index
                        // mapping below can't go out of range.
                        if (position < 0 || position >= mImageModels.size()) return;
                        // The details keep the gallery order, so the shown position is mapped back.
                        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                        intent.putParcelableArrayListExtra("data", mImageModels);
                        // With 5 images, carousel position 0 is mImageModels[4] (5 - 1 - 0), and
                        // position 4 maps back to 0.
                        intent.putExtra("position", mImageModels.size() - 1 - position);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));
        // The reversed copy has to exist before the adapter is made, so images set before the view
        // existed are shown here.
        invertModels();
        mRotaryView.setAdapter(new RotaryAdapter(getActivity(), mInvertedModels));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        // The caller's list is kept as it is, not copied.
        mImageModels = imageModels == null ? new ArrayList<>() : imageModels;
        invertModels();
        // The adapter's position map is sized from its list, so a new list needs a new adapter.
        if (mRotaryView != null) mRotaryView.setAdapter(new RotaryAdapter(getActivity(), mInvertedModels));
    }

    private void invertModels() {
        // Reverses a copy so that neither mImageModels nor the caller's list is reordered, because
        // the details screen relies on the original order.
        mInvertedModels = new ArrayList<>(mImageModels);
        Collections.reverse(mInvertedModels);
    }

    public void onButtonPressed(Uri uri) {
        // The listener may be null, because onAttach sets it only when the host implements it and
        // onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
