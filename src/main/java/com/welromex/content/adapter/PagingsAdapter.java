/*
 * Shows page numbers 1 through mPagerNumber as RecyclerView items and highlights the one at
 * mCurrentPagerNumber. Both fields are public, and RecyclerView only rebinds after a notify call,
 * so callers that change them must notify the adapter before rows show the new values.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.nailsandspa.R;

public class PagingsAdapter extends RecyclerView.Adapter<PagingHolders> {
    /**
     * Total page count, returned as the item count, so positions run from 0 to mPagerNumber - 1.
     */
    public int mPagerNumber;
    private Context mContext;
    public int mCurrentPagerNumber;

    public PagingsAdapter(Context context, int pagerNumber) {
        this.mPagerNumber = pagerNumber;
        this.mContext = context;
        // Zero-based, so the first page starts highlighted.
        this.mCurrentPagerNumber = 0;
    }

    @Override
    public PagingHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paging, null);
        return new PagingHolders(layoutView, mContext);
    }

    @Override
    public void onBindViewHolder(PagingHolders holder, final int position) {
        // Labels are one-based, so position 0 shows "1". Appending "" turns the sum into a String,
        // because setText with an int would be read as a resource id.
        holder.pager_number_textView.setText(position + 1 + "");
        if (position == mCurrentPagerNumber) {
            holder.pager_number_textView.setTextColor(ContextCompat.getColor(mContext, R.color.White));
            holder.pager_number_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            holder.pager_number_textView.setTextColor(ContextCompat.getColor(mContext, R.color.textDarkPrimary));
            holder.pager_number_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
        }
    }

    @Override
    public int getItemCount() {
        return this.mPagerNumber;
    }
}
