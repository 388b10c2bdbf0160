/*
 * Binds scan history entries to list rows that show a name, a time relative to now and an icon.
 * Rows are reused through a Holder in the view tag. The icon is loaded through Picasso from the
 * entry's picture URL, or the launcher icon is used when the entry has no picture.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;
import com.welromex.content.object.ScanHistory;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ScanHistoryAdapter extends BaseAdapter {

    private List<ScanHistory> mScanHistories;
    private LayoutInflater inflater = null;
    private Context mContext;

    public ScanHistoryAdapter(Context context, List<ScanHistory> scanHistories) {
        mScanHistories = scanHistories;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mScanHistories.size();
    }

    @Override
    public ScanHistory getItem(int position) {
        return mScanHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Holder holder;
        View view;
        // The item is fetched before the row is set up. Either order works, because binding only
        // happens after the holder is ready.
        ScanHistory scanHistory = getItem(position);

        if (contentView == null) {

            view = inflater.inflate(R.layout.list_item_scan_history, null);
            holder = new Holder();

            holder.mNameTextView = view.findViewById(R.id.name_textView);
            holder.mTimeTextView = view.findViewById(R.id.time_textView);
            holder.mIconImageView = view.findViewById(R.id.icon_imageView);

            view.setTag(holder);

        } else {
            holder = (Holder) contentView.getTag();
            view = contentView;
        }

        holder.mNameTextView.setText(scanHistory.name);
        // The Date is turned into epoch milliseconds for the relative-time view, so created must
        // not be null.
        holder.mTimeTextView.setReferenceTime(scanHistory.created.getTime());

        // A null or empty picture falls to the launcher icon. fit() waits until the ImageView has
        // been measured, then scales the image to fit inside it.
        if (scanHistory.picture != null && !scanHistory.picture.isEmpty()) {
            Picasso.get().load(scanHistory.picture)
                    .fit()
                    .centerInside()
                    .into(holder.mIconImageView);
        } else {
            // Loading the placeholder through Picasso as well replaces any request still pending
            // on this recycled view. Without this, an older image could arrive late and overwrite
            // the icon.
            Picasso.get().load(R.mipmap.ic_launcher).into(holder.mIconImageView);
        }

        return view;
    }

    /**
     * Holds the name view, the relative-time view and the icon view of one row.
     */
    public class Holder {
        TextView mNameTextView;

        RelativeTimeTextView mTimeTextView;

        ImageView mIconImageView;
    }
}
