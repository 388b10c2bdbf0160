/*
 * Binds a list of ImageModel pictures to RecyclerView cells. Each cell is inflated from
 * list_item_gallery_photo and filled by Picasso. onCreateViewHolder makes a PhotoHolder that looks
 * up the ImageView once. onBindViewHolder reads the model at the position and loads its URL scaled
 * and cropped to fill the cell. The adapter keeps the caller's list by reference, so its count and
 * contents follow whatever the caller changes.
 */
package com.welromex.content.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * Grid cells for a gallery's pictures: each cell shows one picture, cropped to fill the cell. The
 * list is kept by reference, so pictures appended to it show after notifyDataSetChanged.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoHolder> {

    private final Context mContext;
    private final ArrayList<ImageModel> mImageModels;

    public GalleryAdapter(Context context, ArrayList<ImageModel> imageModels) {
        mContext = context;
        mImageModels = imageModels;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_gallery_photo, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        ImageModel model = mImageModels.get(position);
        // Cells are recycled, so with no URL the pending load is cancelled first. Otherwise a
        // slower download started for an earlier position could still land in this cell over the
        // launcher icon.
        if (model.getUrl() != null && !model.getUrl().isEmpty()) {
            Picasso.get().load(model.getUrl()).fit().centerCrop().into(holder.mImageView);
        } else {
            Picasso.get().cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return mImageModels.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;

        PhotoHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.gallery_photo_imageView);
        }
    }
}
