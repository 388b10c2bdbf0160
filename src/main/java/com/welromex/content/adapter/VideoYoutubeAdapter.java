/*
 * Binds a list of YouTube video entries to a RecyclerView. Each row shows a caption, a time view
 * set from the publish date, and a thumbnail. Holders are built from video_youtube_item_list and
 * also receive the adapter's Context. Thumbnails load through Picasso, with the launcher icon as
 * the fallback.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.VideoListViewHolders;
import com.welromex.content.object.VideoYoutube;
import com.welromex.nailsandspa.R;

import java.util.List;

public class VideoYoutubeAdapter extends RecyclerView.Adapter<VideoListViewHolders> {
    private List<VideoYoutube> mVideoYoutubeList;
    private Context mContext;

    public VideoYoutubeAdapter(Context context, List<VideoYoutube> videoYoutubeList) {
        this.mVideoYoutubeList = videoYoutubeList;
        this.mContext = context;
    }

    @Override
    public VideoListViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without a parent, so the layout attributes of its root are not
        // turned into RecyclerView layout params.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_youtube_item_list, null);
        return new VideoListViewHolders(layoutView, mContext);
    }

    @Override
    public void onBindViewHolder(VideoListViewHolders videoListViewHolders, int position) {
        VideoYoutube video = mVideoYoutubeList.get(position);
        videoListViewHolders.mCaptionTextView.setText(video.getCaption());
        videoListViewHolders.mTimeTextView.setReferenceTime(video.getPublishedDate().getTime());

        // Only the first thumbnail is used. An empty list or an empty URL shows the launcher icon.
        if (!video.getThumbnail().isEmpty()) {
            String url = video.getThumbnail().get(0);
            if (!url.isEmpty()) {
                Picasso.get().load(url).fit().centerInside()
                        .into(videoListViewHolders.mThumbnailImageView);
            } else {
                // Loading the launcher icon through Picasso also replaces any request still
                // pending for the previous thumbnail of this reused holder.
                Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside()
                        .into(videoListViewHolders.mThumbnailImageView);
            }
        } else {
            Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside()
                    .into(videoListViewHolders.mThumbnailImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.mVideoYoutubeList.size();
    }
}
