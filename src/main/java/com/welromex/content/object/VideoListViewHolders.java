package com.welromex.content.object;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.ui.ListVideosActivity;
import com.welromex.nailsandspa.R;

/**
 * Row of the YouTube video list: caption, time since publishing and thumbnail. Tapping it plays
 * the video in the ListVideosActivity host (its only caller of playVideo with a position).
 */
public class VideoListViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mCaptionTextView;
    public RelativeTimeTextView mTimeTextView;
    public ImageView mThumbnailImageView;
    private Context mContext;

    public VideoListViewHolders(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mCaptionTextView = itemView.findViewById(R.id.caption_textView);
        mTimeTextView = itemView.findViewById(R.id.time_textView);
        mThumbnailImageView = itemView.findViewById(R.id.thumbnail_imageView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mContext instanceof ListVideosActivity && getAdapterPosition() != RecyclerView.NO_POSITION) {
            ((ListVideosActivity) mContext).playVideo(getAdapterPosition());
        }
    }
}
