/*
 * Hosts the same carousel as RotaryActivity inside a fragment, but shows a list supplied through
 * setImageModels instead of loading one. onAttach requires the host to implement
 * OnFragmentInteractionListener. onActivityCreated builds the layout manager, adapter, tap, scroll
 * and selection listeners on the inflated view. Taps go to Main2Activity.onOpenDetails with the
 * list and the last selected index; under any other host they do nothing.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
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
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class RotaryFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    private ArrayList<ImageModel> mImageModels = new ArrayList<>();

    /**
     * Index last reported by the selection listener. It starts at 0, so a tap before any selection
     * opens the first item.
     */
    private int mCurrentPosition = 0;

    public RotaryFragment() {
        // Required empty public constructor
    }

    public static RotaryFragment newInstance() {
        return new RotaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rotary, container, false);
    }


    /**
     * Forwards the uri only while the fragment is attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that lacks the interface fails at attach time rather than on a later
            // callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view from onCreateView, which has already run at this point.
        RecyclerView carouselView = (RecyclerView) getView().findViewById(R.id.rotary_recyclerView);
        final CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
        // The adapter receives the list mImageModels refers to at this moment; a list set later
        // through setImageModels is not passed to this adapter.
        RotaryAdapter adapter = new RotaryAdapter(getActivity(), mImageModels);

        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        carouselView.setLayoutManager(layoutManager);
        carouselView.setHasFixedSize(true);
        carouselView.setAdapter(adapter);
        carouselView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), carouselView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tap's position argument is unused, and the last selected index is
                        // sent instead.
                        if (getActivity() instanceof Main2Activity) {
                            ((Main2Activity) getActivity()).onOpenDetails(mImageModels, mCurrentPosition);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

        carouselView.addOnScrollListener(new CenterScrollListener());

        layoutManager.addOnItemSelectionListener(adapterPosition -> {
            // Skips negative indexes and any index at or beyond the length of mPosition before it
            // is read.
            if (adapterPosition >= 0 && adapter.mPosition.length > adapterPosition) {
                int position = adapter.mPosition[adapterPosition];
                // Adds ten to the entry while keeping its last digit; for 7, the result is 7 % 10
                // + (0 + 1) * 10 = 17.
                adapter.mPosition[adapterPosition] = position % 10
                        + (position / 10 + 1) * 10;
                adapter.notifyItemChanged(adapterPosition);

                mCurrentPosition = adapterPosition;
            }
        });

    }

    /**
     * Replaces the reference rather than copying it; the tap handler reads the field at tap time.
     */
    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
    }
}
