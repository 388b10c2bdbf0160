/*
 * Shows a list of video items as thumbnail rows. An item flagged as "add" shows a plus icon that
 * asks the host activity to record a new video. Other items show remove and play buttons while
 * editing is on. Recording and playing are sent to the host only when it is a
 * CreateExperienceActivity or an UpdateHistoryFarmingActivity, and taps do nothing in any other
 * activity. The list is shared with the caller: deleting an item removes it from that same list
 * and then redraws every row.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.ui.CreateExperienceActivity;
import com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class VideosPickerAdapter extends RecyclerView.Adapter {
    private List<VideoPicker> mVideoPickers;
    private Activity mActivity;
    /**
     * Starts as true; when false, binding hides the remove and play buttons and attaches no new
     * click listeners.
     */
    private boolean isEdit = true;
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row_deleteable, parent, false);
        RecyclerView.ViewHolder holder = new VideosPickerAdapter.ViewHolder(view);

        return holder;
    }
    public VideosPickerAdapter(Activity activity, List<VideoPicker> videoPickers) {
        this.mVideoPickers = videoPickers;
        this.mActivity = activity;
        isEdit = true;
    }
    public VideosPickerAdapter(Activity activity, List<VideoPicker> videoPickers, boolean isEdit) {
        this.mVideoPickers = videoPickers;
        this.mActivity = activity;
        this.isEdit = isEdit;
    }
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a null list or a stale position; the row is then left exactly as it was
        // last bound.
        if (mVideoPickers == null || position >= mVideoPickers.size()) {
            return;
        }

        VideoPicker videoPicker = mVideoPickers.get(position);

        VideosPickerAdapter.ViewHolder viewHolder = (ViewHolder) holder;

        // Three cases: an existing video while editing, the add slot while editing, and any item
        // in read-only mode.
        if (!videoPicker.isAdd() && isEdit) {
            viewHolder.removeButton.setOnClickListener(v -> {
                // Builds the confirmation text by formatting the translated "confirm_delete_x"
                // template with the translated "this_video"; the item is removed only on the
                // positive answer.
                Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), NailSpaApplication.getInstance().getStringTranslated("this_video")), (dialog, which) -> {
                    // Uses the position captured at bind time; notifyDataSetChanged rebinds every
                    // row, so each row's captured position is refreshed after the list shrinks.
                    mVideoPickers.remove(position);
                    notifyDataSetChanged();
                });

            });
            viewHolder.playButton.setOnClickListener(v -> {
                if(mActivity instanceof CreateExperienceActivity){
                    ((CreateExperienceActivity)mActivity).viewVideo(videoPicker, position);
                }else if(mActivity instanceof UpdateHistoryFarmingActivity) {
                    ((UpdateHistoryFarmingActivity)mActivity).viewVideo(videoPicker, position);
                }
            });
            // Holders are recycled, so this clears a record listener that an earlier add-slot
            // binding may have left on the image.
            viewHolder.imageView.setOnClickListener(null);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }else if (videoPicker.isAdd() && isEdit){
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_add_grey).into(viewHolder.imageView);
            // CENTER_INSIDE keeps the small icon whole; the thumbnail branch below switches to
            // CENTER_CROP for real videos.
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.imageView.setOnClickListener(v -> {
                if(mActivity instanceof CreateExperienceActivity){
                    ((CreateExperienceActivity)mActivity).recordVideo();
                }else if(mActivity instanceof UpdateHistoryFarmingActivity) {
                    ((UpdateHistoryFarmingActivity)mActivity).recordVideo();
                }
            });
        }else if (!isEdit){
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
        }

        // A local URI is preferred over a YouTube link; the add slot never gets a thumbnail.
        if (!videoPicker.isAdd()) {
            if (videoPicker.getUri() != null && !videoPicker.getUri().toString().isEmpty()) {
                // Resolves the content URI to a file path and decodes a MINI_KIND frame on the
                // calling thread; if no frame can be made, the image view keeps its previous
                // content.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(Utils.getRealPathFromURI(mActivity, videoPicker.getUri()), MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumb != null) {
                    viewHolder.imageView.setImageBitmap(thumb);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else if (videoPicker.getUrlYoutube() != null && !videoPicker.getUrlYoutube().isEmpty()) {
                // Fills the YouTube thumbnail URL template from the string resources with the
                // video id, then lets Picasso load, fit and crop it.
                String url = String.format(Locale.getDefault(), mActivity.getString(R.string.youtube_get_thumbnail_link), videoPicker.getIdYoutube());
                Picasso.get().load(url).fit().centerCrop().into(viewHolder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which matches the guard in onBindViewHolder.
        if (mVideoPickers == null) {
            return 0;
        }
        return mVideoPickers.size();
    }

    /**
     * Looks up the row's image and two buttons once per inflated row, so binding does not search
     * the view tree again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView imageView;
        public Button removeButton;
        public Button playButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.item_photo);
            this.removeButton = (Button) itemView.findViewById(R.id.item_remove);
            this.playButton = (Button) itemView.findViewById(R.id.item_play);

            this.view = itemView;
        }
    }
}
