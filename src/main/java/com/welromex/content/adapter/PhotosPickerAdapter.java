/*
 * Shows PhotoPicker items in a RecyclerView. A picked photo can be removed or marked as home, and
 * an add item opens the host screen's gallery chooser. Two flags control this: isEdit enables the
 * remove button and the add tile, and isSelectHome enables the home toggle. Clicks call back into
 * the host activity after checking its concrete type. The list is the caller's own and is changed
 * in place, and every change is followed by notifyDataSetChanged so that all rows rebind.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.ui.CreateExperienceActivity;
import com.welromex.content.ui.bigdatatrace.CreateLandActivity;
import com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.content.ui.reservation.PushNotificationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class PhotosPickerAdapter extends RecyclerView.Adapter {

    private List<PhotoPicker> mPhotoPickers;
    private Activity mActivity;
    /**
     * When false, rows only display images: the remove button is hidden and the add tile gets
     * neither an icon nor a click handler here.
     */
    private boolean isEdit;
    private boolean isSelectHome;

    /**
     * Defaults to edit mode with the home toggle off.
     */
    public PhotosPickerAdapter(Activity activity, List<PhotoPicker> photoPickers) {
        this.mPhotoPickers = photoPickers;
        this.mActivity = activity;
        this.isEdit = true;
        this.isSelectHome = false;
    }

    public PhotosPickerAdapter(Activity activity, List<PhotoPicker> photoPickers, boolean isEdit, boolean isSelectHome) {
        this.mPhotoPickers = photoPickers;
        this.mActivity = activity;
        this.isEdit = isEdit;
        this.isSelectHome = isSelectHome;
    }

    /**
     * Takes effect only on the next bind, so existing rows change only after the adapter is
     * notified.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_row_deleteable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A position past the list end leaves the row unbound.
        if (mPhotoPickers != null && position < mPhotoPickers.size()) {
            final PhotoPicker photoPicker = mPhotoPickers.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Removal follows one of three paths depending on the host.
            // UpdateHistoryFarmingActivity always asks for confirmation and tells the host only
            // when the url is set. CreateLandActivity asks only for a photo with a non-empty url.
            // Any other host removes the photo at once, with no dialog.
            if (!photoPicker.isAdd() && isEdit) {
                viewHolder.removeButton.setOnClickListener(v -> {
                    if (mActivity instanceof UpdateHistoryFarmingActivity) {
                        Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), NailSpaApplication.getInstance().getStringTranslated("this_photo")), (dialogInterface, i) -> {
                            if (mPhotoPickers.get(position).url != null)
                                ((UpdateHistoryFarmingActivity) mActivity).delImgArable(mPhotoPickers.get(position).url, "image");
                            // Removes by the position captured at bind time; notifyDataSetChanged
                            // then rebinds every row, so later items get listeners with their new
                            // positions.
                            mPhotoPickers.remove(position);
                            notifyDataSetChanged();
                        });
                    } else if (mActivity instanceof CreateLandActivity && photoPicker.url != null && !photoPicker.url.isEmpty()) {
                        Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), NailSpaApplication.getInstance().getStringTranslated("this_photo")), (dialogInterface, i) -> {
                            ((CreateLandActivity) mActivity).removePhoto(mPhotoPickers.get(position).url);
                            mPhotoPickers.remove(position);
                            notifyDataSetChanged();
                        });
                    } else {
                        mPhotoPickers.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Clears any add-tile click handler the recycled view may still carry.
                viewHolder.imageView.setOnClickListener(null);
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            } else if (photoPicker.isAdd() && isEdit) {
                viewHolder.removeButton.setVisibility(View.GONE);
                // The add tile shows a fixed icon; tapping it does nothing if the host is none of
                // the five listed activity types.
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_add_grey).into(viewHolder.imageView);
                viewHolder.imageView.setOnClickListener(v -> {
                    if (mActivity instanceof CreateExperienceActivity) {
                        ((CreateExperienceActivity) mActivity).openChooserWithGallery();
                    } else if (mActivity instanceof PushNotificationActivity) {
                        ((PushNotificationActivity) mActivity).openChooserWithGallery();
                    } else if (mActivity instanceof CRMActivity) {
                        ((CRMActivity) mActivity).openChooserWithGallery();
                    } else if (mActivity instanceof UpdateHistoryFarmingActivity) {
                        ((UpdateHistoryFarmingActivity) mActivity).openChooserWithGallery();
                    } else if (mActivity instanceof CreateLandActivity) {
                        ((CreateLandActivity) mActivity).openChooserWithGallery();
                    }
                });
            } else if (!isEdit) {
                viewHolder.removeButton.setVisibility(View.GONE);
            }

            // A local Uri takes priority over a remote url; with neither set, no load is started.
            if (!photoPicker.isAdd()) {
                if (photoPicker.getUri() != null && !photoPicker.getUri().toString().isEmpty()) {
                    Picasso.get().load(photoPicker.getUri().toString()).fit().centerCrop().into(viewHolder.imageView);
                } else if (photoPicker.url != null && !photoPicker.url.isEmpty())
                    Picasso.get().load(photoPicker.url).fit().centerCrop().into(viewHolder.imageView);
            }

            if (isSelectHome && !photoPicker.isAdd()) {
                viewHolder.homeButton.setVisibility(View.VISIBLE);
                viewHolder.homeButton.setBackgroundResource(photoPicker.isHome ? com.welromex.saigontaste.R.drawable.ic_home_white_red_press : com.welromex.saigontaste.R.drawable.ic_home_white_red);
                viewHolder.homeButton.setOnClickListener(v -> {
                    // Clearing every item first keeps at most one home photo. Tapping the current
                    // home photo leaves it as home: the loop first sets it to false, and the
                    // toggle then flips it back to true.
                    for (PhotoPicker foodPhoto : mPhotoPickers) {
                        foodPhoto.isHome = false;
                    }
                    photoPicker.isHome = !photoPicker.isHome;
                    notifyDataSetChanged();
                });
            } else {
                viewHolder.homeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mPhotoPickers == null ? 0 : mPhotoPickers.size();
    }

    /**
     * Looks up the three views once for each created holder.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        Button removeButton;
        Button homeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_photo);
            removeButton = (Button) itemView.findViewById(R.id.item_remove);
            homeButton = (Button) itemView.findViewById(R.id.item_home);
        }
    }
}
