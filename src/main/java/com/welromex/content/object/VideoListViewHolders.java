package com.welromex.content.object;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsandspa.R;

/**
 * Row of the YouTube video list: caption, time since publishing and thumbnail.
 */
public class VideoListViewHolders extends RecyclerView.ViewHolder {
    public TextView mCaptionTextView;
    public RelativeTimeTextView mTimeTextView;
    public ImageView mThumbnailImageView;

    public VideoListViewHolders(View itemView, Context context) {
        super(itemView);
        mCaptionTextView = itemView.findViewById(R.id.caption_textView);
        mTimeTextView = itemView.findViewById(R.id.time_textView);
        mThumbnailImageView = itemView.findViewById(R.id.thumbnail_imageView);
    }
}
