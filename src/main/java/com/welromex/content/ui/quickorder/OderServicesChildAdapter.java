/*
 * Binds a list of Service entries to rows in a RecyclerView, showing each service's image, name,
 * price and selected count. Every view holder it creates gets the same list, the owning
 * QuickOrderStep1Fragment, this adapter and an index. That lets the holders' click handlers change
 * counts and ask both this adapter and the fragment to redraw. The fragment's mSelectingServiceId
 * decides which counted row shows the up/down counter.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class OderServicesChildAdapter extends RecyclerView.Adapter<OderServicesChildHolders> {
    private Context mContext;
    private List<Service> mServices;
    private QuickOrderStep1Fragment mQuickOderStep1Fragment;

    public OderServicesChildAdapter(Context context, List<Service> mServices, QuickOrderStep1Fragment mQuickOderStep1Fragment, int index) {
        this.mServices = mServices;
        this.mContext = context;
        this.mQuickOderStep1Fragment = mQuickOderStep1Fragment;
        this.mIndex = index;
    }

    /**
     * Passed unchanged to every holder, which hands it back to the fragment's notifyDataSetChanged
     * after a click.
     */
    private int mIndex;

    @Override
    public OderServicesChildHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.list_item_oder_services_child,
                null);
        OderServicesChildHolders holders = new OderServicesChildHolders(layoutView, mQuickOderStep1Fragment, mServices, this, mIndex);
        return holders;
    }

    @Override
    public void onBindViewHolder(OderServicesChildHolders holder, int position) {
        Service service = mServices.get(position);
        // An empty picture path falls back to the launcher icon; fit() with centerInside() scales
        // the image into the ImageView's measured size.
        if (!service.getPicture().isEmpty()) {
            Picasso.get().load(service.getPicture()).fit().centerInside().into(holder.mThumbnailImageView);
        } else {
            Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
        }
        holder.mNameTextView.setText(service.getName());
        // getPrice returns text, so it is parsed as a float before formatting, and the
        // application's currency unit is appended; non-numeric text throws NumberFormatException.
        holder.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(Float.parseFloat(service.getPrice())), NailSpaApplication.getInstance().mCurrencyUnit));

        // Three states: a counted row that is currently being edited shows the counter with
        // up/down buttons; a counted row that is not being edited shows only the count badge; a
        // count of zero hides both.
        if (service.getCountSelected() > 0) {
            if (service.getId() == mQuickOderStep1Fragment.mSelectingServiceId) {
                holder.mItemsView.setVisibility(View.GONE);
                holder.mSelectedView.setVisibility(View.VISIBLE);
                holder.mCountSelectedTextView.setText(String.valueOf(service.getCountSelected()));
            } else {
                holder.mItemsView.setVisibility(View.VISIBLE);
                holder.mSelectedView.setVisibility(View.GONE);
                holder.mItemsTextView.setText(String.valueOf(service.getCountSelected()));
            }
        } else {
            holder.mSelectedView.setVisibility(View.GONE);
            holder.mItemsView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mServices.size();
    }
}
