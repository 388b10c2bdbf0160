/*
 * Holds the views of one service row and turns taps into count changes on the shared Service list.
 * A row tap or an up/down press changes the count only when the row is already being edited,
 * meaning its id equals the fragment's mSelectingServiceId, or when nothing is selected on it yet.
 * At a valid position, the row then becomes the one being edited. After each click, both the child
 * adapter and the fragment are told to refresh, and a long press opens the service's detail view.
 */
package com.welromex.content.ui.quickorder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.R;

import java.util.List;

public class OderServicesChildHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public ImageView mThumbnailImageView;
    public TextView mNameTextView;
    public TextView mPriceTextView;
    public View mSelectedView;
    public TextView mCountSelectedTextView;
    public Button mUpButton, mDownButton;
    public TextView mItemsTextView;
    public View mItemsView;
    private List<Service> mServices;
    private QuickOrderStep1Fragment mQuickOderStep1Fragment;

    /**
     * Registers itself as click and long-click listener on the whole row and as click listener on
     * both buttons, so a single onClick handles all three sources.
     */
    public OderServicesChildHolders(View itemView, QuickOrderStep1Fragment mQuickOderStep1Fragment, List<Service> mServices, OderServicesChildAdapter mOderServicesChildAdapter, int index) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.mQuickOderStep1Fragment = mQuickOderStep1Fragment;
        this.mOderServicesChildAdapter = mOderServicesChildAdapter;
        this.mIndex = index;
        mThumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
        mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
        mPriceTextView = (TextView) itemView.findViewById(R.id.price_textView);
        mSelectedView = itemView.findViewById(R.id.selected_view);
        mCountSelectedTextView = (TextView) itemView.findViewById(R.id.count_textView);
        mUpButton = (Button) itemView.findViewById(R.id.up_button);
        mDownButton = (Button) itemView.findViewById(R.id.down_button);
        mItemsTextView = (TextView) itemView.findViewById(R.id.items_textView);
        mItemsView = itemView.findViewById(R.id.items_view);

        this.mServices = mServices;

        mUpButton.setOnClickListener(this);
        mDownButton.setOnClickListener(this);
    }

    private int mIndex;
    private OderServicesChildAdapter mOderServicesChildAdapter;

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // getAdapterPosition returns NO_POSITION (-1) while the holder is being laid out or
        // removed, so this range check keeps the list from being indexed with a stale value.
        if (position >= 0 && position < mServices.size()) {
            // Say row A is being edited with count 2 and row B has count 3. Tapping B leaves its
            // count at 3 and only moves editing to B; tapping B again then adds one.
            if (mQuickOderStep1Fragment.mSelectingServiceId == mServices.get(position).getId() || mServices.get(position).getCountSelected() == 0) {
                switch (v.getId()) {
                    case R.id.up_button:
                        mServices.get(position).upCountSelected();
                        break;
                    case R.id.down_button:
                        mServices.get(position).downCountSelected();
                        break;
                    // A tap on the row body rather than a button counts as adding one.
                    default:
                        mServices.get(position).upCountSelected();
                }
            }
            mQuickOderStep1Fragment.mSelectingServiceId = mServices.get(position).getId();
        }
        // Refreshes after every click, so the counter moves to the newly edited row and the
        // previous row falls back to its count badge.
        mOderServicesChildAdapter.notifyDataSetChanged();
        mQuickOderStep1Fragment.notifyDataSetChanged(mIndex);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        if (position >= 0 && position < mServices.size()) {
            mQuickOderStep1Fragment.viewServiceDetail(mServices.get(position));
        }
        // Returning true consumes the long press, so releasing the press does not also run
        // onClick.
        return true;
    }
}
