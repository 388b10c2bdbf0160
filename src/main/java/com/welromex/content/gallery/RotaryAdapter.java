/*
 * Binds a list of ImageModel items into RecyclerView rows inflated from list_item_rotary_view,
 * each row showing a remote image and an optional caption. onCreateViewHolder builds a
 * MyItemHolder that finds both views once. onBindViewHolder reuses that holder for each position,
 * loading the URL through Picasso and setting the caption. The item count follows the list passed
 * in, so the caller owns that list and must notify the adapter when it changes.
 */
package com.welromex.content.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class RotaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * Filled with 0..n-1 for the list size at construction, so three models give {0, 1, 2}; it
     * keeps that length if the list later changes.
     */
    public final int[] mPosition;

    public RotaryAdapter(Context context, ArrayList<ImageModel> mImageModels) {
        this.context = context;
        this.mImageModels = mImageModels;
        this.mPosition = new int[mImageModels.size()];
        for (int i = 0; mPosition.length > i; i++) {
            mPosition[i] = i;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_rotary_view, parent, false);
        return new MyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageModel mImageModel = mImageModels.get(position);
        // fit() waits until the ImageView is measured and scales the image to that size, and
        // centerInside keeps the whole image visible within those bounds.
        RequestCreator requestCreator = Picasso.get().load(mImageModel.getUrl()).fit().centerInside();
        MyItemHolder myItemHolder = (MyItemHolder) holder;
        requestCreator.into(myItemHolder.mImg);
        // Recycled holders keep the previous row's text and visibility, so a null or empty caption
        // must clear the text and hide the view rather than be skipped.
        if (mImageModel.getCaption() != null && !mImageModel.getCaption().isEmpty()) {
            myItemHolder.mCaptionTextView.setVisibility(View.VISIBLE);
            myItemHolder.mCaptionTextView.setText(mImageModel.getCaption());
        } else {
            myItemHolder.mCaptionTextView.setText("");
            myItemHolder.mCaptionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mImageModels.size();
    }

    public static class MyItemHolder extends RecyclerView.ViewHolder {
        public ImageView mImg;
        public TextView mCaptionTextView;

        public MyItemHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.c_imageView);
            mCaptionTextView = (TextView) itemView.findViewById(R.id.caption_textView);
        }
    }

}
