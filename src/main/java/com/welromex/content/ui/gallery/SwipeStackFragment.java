/*
 * Shows the images as a StackView of cards. The StackView reads mImageModels through the
 * StackAdapter every time it asks, so setImageModels only has to swap the list and notify the
 * adapter. Each card shows the caption and a Picasso-loaded image, or a default image when there
 * is no URL. Tapping a card opens PhotoDetailActivity with the whole list, starting at that card.
 * The host has to implement the listener, or attaching throws.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.StackView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.ImageModel;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * Style "StackView": the images set through setImageModels as a stack of cards, swiped up or down
 * to the next one. Tapping a card opens the photo details.
 */
public class SwipeStackFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * The adapter is kept so that setImageModels can notify it, and it is null until the view
     * exists.
     */
    private StackAdapter mStackAdapter;

    public SwipeStackFragment() {
        // Required empty public constructor
    }

    public static SwipeStackFragment newInstance() {
        return new SwipeStackFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is required to implement the listener.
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
        return inflater.inflate(R.layout.fragment_swipe_stack, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StackView stackView = view.findViewById(R.id.stackView);
        mStackAdapter = new StackAdapter();
        // The adapter reads mImageModels on every call, so later list changes only need a notify.
        stackView.setAdapter(mStackAdapter);
        stackView.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
            intent.putParcelableArrayListExtra("data", mImageModels);
            // Stack positions are list indices, so the tapped position is passed through
            // unchanged.
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        // Null becomes an empty list. The caller's list is stored without a copy.
        mImageModels = imageModels == null ? new ArrayList<>() : imageModels;
        // Before onViewCreated there is no adapter, and the list is simply picked up when the view
        // is built.
        if (mStackAdapter != null) mStackAdapter.notifyDataSetChanged();
    }

    private class StackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageModels.size();
        }

        @Override
        public ImageModel getItem(int position) {
            return mImageModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled card when one is given, and inflates only otherwise.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_stack, parent, false);
            }
            // Every field is set again below, so a reused card never keeps the previous image's
            // caption or picture.
            ImageView imageView = view.findViewById(R.id.imageView);
            TextView captionTextView = view.findViewById(R.id.caption_textView);
            ImageModel model = getItem(position);
            captionTextView.setText(model.getCaption() == null ? "" : model.getCaption());
            // An empty or null URL shows the default image instead of starting a load.
            if (model.getUrl() != null && !model.getUrl().isEmpty()) {
                Picasso.get().load(model.getUrl()).fit().centerCrop()
                        .error(com.welromex.saigontaste.R.drawable.bg_default_images).into(imageView);
            } else {
                imageView.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
            }
            return view;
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
