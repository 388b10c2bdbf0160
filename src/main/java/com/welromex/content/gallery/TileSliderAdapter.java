/*
 * Shows ImageModel items as tiles, downloading each image once and then reusing the bitmap stored
 * on the model. On bind, a model without a picture goes to MyItemHolder.loadImage, which starts a
 * Picasso request whose Target draws the bitmap and writes it back to the model. A model that
 * already has a picture is drawn directly. Tapping a tile passes the whole list and the tapped
 * position to Main2Activity when the context is that activity.
 */
package com.welromex.content.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class TileSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();

    public TileSliderAdapter(Context context, ArrayList<ImageModel> imageModels) {
        mContext = context;
        mImageModels = imageModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_tile_slider_photo, parent, false);
        return new MyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageModel model = mImageModels.get(position);
        if (model.getPicture() == null) {
            ((MyItemHolder) holder).loadImage(model, mContext);
        } else {
            // Cancels any request still running on this holder's Target, so a late download for
            // the model it showed before cannot overwrite the cached bitmap set next.
            Picasso.get().cancelRequest(((MyItemHolder) holder).target);
            ((MyItemHolder) holder).mImageView.setImageBitmap(model.getPicture());
        }

        ((MyItemHolder) holder).mImageView.setOnClickListener(v -> {
            // With any other host context, a tap does nothing.
            if (mContext instanceof Main2Activity) {
                ((Main2Activity) mContext).onOpenDetails(mImageModels, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageModels.size();
    }


    public static class MyItemHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ImageModel mImageModel;

        public MyItemHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.item_img);
        }

        /**
         * The model is recorded first because the Target callback writes the bitmap to whichever
         * model the latest call set.
         */
        public void loadImage(ImageModel imageModel, Context context) {
            mImageModel = imageModel;
            if (imageModel.getUrl() != null && !imageModel.getUrl().isEmpty()) {
                // A width of 0 with a fixed height lets Picasso derive the width from the aspect
                // ratio, so every tile gets the height from width_item_tile_image_view.
                Picasso.get().load(imageModel.getUrl())
                        .resize(0, context.getResources().getDimensionPixelOffset(R.dimen.width_item_tile_image_view))
                        .into(target);
            } else {
                // With no URL, the launcher icon loads into the same Target, so that icon also
                // becomes the model's cached picture.
                Picasso.get().load(R.mipmap.ic_launcher).into(target);
            }
        }

        // Caches the loaded bitmap on the model so rebinding skips the download
        private Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mImageView.setImageBitmap(bitmap);
                if (mImageModel != null) {
                    mImageModel.setPicture(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // The failure is only logged and the model keeps no picture, so the next bind
                // starts a new load.
                e.printStackTrace();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

    }
}
