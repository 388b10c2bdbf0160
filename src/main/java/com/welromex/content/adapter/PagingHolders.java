/*
 * ViewHolder for one page-number cell that caches its number TextView and handles its own click. A
 * click passes the holder's adapter position to CRMBusinessActivity.showPagerNumber, so the first
 * cell reports 0.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.ui.CRMBusinessActivity;
import com.welromex.nailsandspa.R;

/**
 * One page-number cell of PagingsAdapter. Tapping it asks the CRMBusinessActivity host to show that
 * page.
 */
public class PagingHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView pager_number_textView;
    private Context mContext;

    public PagingHolders(View itemView, Context context) {
        super(itemView);
        mContext = context;
        pager_number_textView = itemView.findViewById(R.id.pager_number_textView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when the context is not CRMBusinessActivity or when the holder is no
        // longer bound to an item (NO_POSITION).
        if (mContext instanceof CRMBusinessActivity && getAdapterPosition() != RecyclerView.NO_POSITION) {
            ((CRMBusinessActivity) mContext).showPagerNumber(getAdapterPosition());
        }
    }
}
