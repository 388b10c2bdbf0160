/*
 * onBindViewHolder draws each row from mLandList using two public flags: isEdit shows the edit and
 * delete icons, and mExpandedPosition picks the one row whose action buttons are visible. Every
 * tap goes through LandHolders.onClick, which dispatches by view id. A tap on a button calls the
 * matching LandListActivity method with the row's adapter position; a tap on the row body moves
 * mExpandedPosition and rebinds the affected rows.
 */
package com.welromex.content.ui.bigdatatrace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.LandListActivity;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

/**
 * The user's lands. A tap opens a row's actions (measure, register, provide evidence, register
 * stamps) and closes any other open row; in edit mode every row also offers edit and delete. Each
 * action is handed back to LandListActivity with the row's position.
 */
public class LandsAdapter extends RecyclerView.Adapter<LandsAdapter.LandHolders> {

    /**
     * Receives every action with a position, so it must index the same list this adapter shows.
     */
    private final LandListActivity mActivity;
    /**
     * Kept by reference. Changes made by the activity appear only after a notify call on this
     * adapter.
     */
    private final List<Land> mLandList;
    /**
     * Used only to scroll a newly opened row into view.
     */
    private final RecyclerView mRecyclerView;
    /**
     * True while the list is in edit mode (toggled by the activity's menu).
     */
    public boolean isEdit = false;
    /**
     * Position of the row whose actions are shown, -1 when none is open.
     */
    public int mExpandedPosition = -1;

    public LandsAdapter(LandListActivity activity, List<Land> landList, RecyclerView recyclerView) {
        this.mActivity = activity;
        this.mLandList = landList;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public LandHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land, parent, false);
        return new LandHolders(view);
    }

    @Override
    public void onBindViewHolder(final LandHolders holder, int position) {
        Land land = mLandList.get(position);
        holder.name_textView.setText(land.name);
        holder.code_textView.setText(land.code);
        // Shows the formatted area followed by "m" with a small superscript 2, built as HTML and
        // rendered through Utils.fromHtml.
        holder.area_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s m<sup><small>2</small></sup>",
                Utils.formatNumber(land.area))));
        holder.address_textView.setText(land.address);
        if (land.image != null && !land.image.isEmpty()) {
            // fit() and centerCrop() size the image to the thumbnail view, and a failed load falls
            // back to the launcher icon.
            Picasso.get().load(land.image).fit().centerCrop().error(R.mipmap.ic_launcher).into(holder.thumbnail_imageView);
        } else {
            // Cancels any load still pending for this recycled holder, so a previous land's image
            // cannot arrive after the default icon is set.
            Picasso.get().cancelRequest(holder.thumbnail_imageView);
            holder.thumbnail_imageView.setImageResource(R.mipmap.ic_launcher);
        }

        holder.edit_view.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The expanded state is read on every bind, so changing mExpandedPosition has visible
        // effect only once the affected rows are rebound.
        final boolean isExpanded = position == mExpandedPosition;
        holder.action_view.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        // Stamps can only be registered once the land has been harvested.
        holder.stamp_button.setVisibility(land.is_harvest ? View.VISIBLE : View.GONE);

        // Labels are looked up in the app's translations on each bind rather than taken from the
        // layout.
        holder.measure_button.setText(NailSpaApplication.getInstance().getStringTranslated("measure_land"));
        holder.register_button.setText(NailSpaApplication.getInstance().getStringTranslated("register_trace"));
        holder.provided_button.setText(NailSpaApplication.getInstance().getStringTranslated("provide_evidence"));
        holder.stamp_button.setText(NailSpaApplication.getInstance().getStringTranslated("register_stamp"));
    }

    @Override
    public int getItemCount() {
        return mLandList.size();
    }

    public class LandHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail_imageView;
        TextView name_textView;
        TextView code_textView;
        TextView area_textView;
        TextView address_textView;
        View action_view;
        View edit_view;
        Button measure_button;
        Button register_button;
        Button provided_button;
        Button stamp_button;
        ImageView edit_imageView;
        ImageView delete_imageView;

        LandHolders(View itemView) {
            super(itemView);
            thumbnail_imageView = itemView.findViewById(R.id.thumbnail_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
            code_textView = itemView.findViewById(R.id.code_textView);
            area_textView = itemView.findViewById(R.id.area_textView);
            address_textView = itemView.findViewById(R.id.address_textView);
            action_view = itemView.findViewById(R.id.action_view);
            edit_view = itemView.findViewById(R.id.edit_view);
            measure_button = itemView.findViewById(R.id.measure_button);
            register_button = itemView.findViewById(R.id.register_button);
            provided_button = itemView.findViewById(R.id.provided_button);
            stamp_button = itemView.findViewById(R.id.stamp_button);
            edit_imageView = itemView.findViewById(R.id.edit_imageView);
            delete_imageView = itemView.findViewById(R.id.delete_imageView);

            // One listener serves the row body and all six controls; onClick tells them apart by
            // view id, and any other id counts as a tap on the row.
            itemView.setOnClickListener(this);
            measure_button.setOnClickListener(this);
            register_button.setOnClickListener(this);
            provided_button.setOnClickListener(this);
            stamp_button.setOnClickListener(this);
            edit_imageView.setOnClickListener(this);
            delete_imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or a layout is pending;
            // such taps are ignored rather than sent with a stale index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int id = view.getId();
            if (id == R.id.measure_button) {
                mActivity.measureLand(position);
            } else if (id == R.id.register_button) {
                mActivity.registerLand(position);
            } else if (id == R.id.provided_button) {
                mActivity.provided(position);
            } else if (id == R.id.stamp_button) {
                mActivity.registryStamp(position);
            } else if (id == R.id.edit_imageView) {
                mActivity.editLand(position);
            } else if (id == R.id.delete_imageView) {
                mActivity.delLand(position);
            } else {
                // Opening a row closes the one that was open; tapping the open row closes it.
                int previous = mExpandedPosition;
                mExpandedPosition = previous == position ? -1 : position;
                if (previous != -1) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(position);
                // The last row's actions sit under the FAB: hide it and scroll them into view.
                mActivity.hideFabButton(mExpandedPosition != -1 && mExpandedPosition == mLandList.size() - 1);
                if (mExpandedPosition != -1) {
                    mRecyclerView.smoothScrollToPosition(mExpandedPosition);
                }
            }
        }
    }
}
