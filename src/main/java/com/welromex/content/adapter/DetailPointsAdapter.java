/*
 * Shows loyalty point transactions one per row: a 1-based row number, date, credit, debit, type
 * and description, on alternating pink and gray backgrounds, with row views recycled through a
 * Holder in the view's tag.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.object.Loyalty;
import com.welromex.nailsandspa.R;

import java.util.List;

public class DetailPointsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Loyalty> mLoyalties;

    /**
     * The context is used only to get the inflater and is not kept.
     */
    public DetailPointsAdapter(Context context, List<Loyalty> loyalties) {
        this.mLoyalties = loyalties;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mLoyalties.size();
    }

    @Override
    public Loyalty getItem(int position) {
        return mLoyalties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Loyalty item = getItem(position);
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            // Inflation and view lookups happen only for new rows; recycled rows reuse the Holder
            // from the tag.
            convertView = inflater.inflate(R.layout.list_item_detail_points, null);
            holder.mRowView = convertView.findViewById(R.id.row_view);
            holder.mNoTextView = (TextView) convertView.findViewById(R.id.no_textView);
            holder.mDateTextView = (TextView) convertView.findViewById(R.id.date_textView);
            holder.mCreditTextView = (TextView) convertView.findViewById(R.id.credit_textView);
            holder.mDebitTextView = (TextView) convertView.findViewById(R.id.debit_textView);
            holder.mTypeTextView = (TextView) convertView.findViewById(R.id.type_textView);
            holder.mDescriptionTextView = (TextView) convertView.findViewById(R.id.description_textView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Odd positions are pink and even positions are gray, so the first row is gray.
        if (position % 2== 1) {
            holder.mRowView.setBackgroundResource(R.color.Light2Pink);
        } else {
            holder.mRowView.setBackgroundResource(R.color.GrayLight);
        }
        // The number is 1-based: position 0 shows "1" and position 9 shows "10".
        holder.mNoTextView.setText((position + 1) + "");
        holder.mDateTextView.setText(item.getTransactionDate());
        // Credit, debit and type go through String.valueOf, so numeric values show unformatted,
        // for example 150 as "150".
        holder.mCreditTextView.setText(String.valueOf(item.getCredit()));
        holder.mDebitTextView.setText(String.valueOf(item.getDebit()));
        holder.mTypeTextView.setText(String.valueOf(item.getType()));
        holder.mDescriptionTextView.setText(item.getDescription());

        return convertView;
    }

    public class Holder {
        View mRowView;
        TextView mNoTextView;
        TextView mDateTextView;
        TextView mCreditTextView;
        TextView mDebitTextView;
        TextView mTypeTextView;
        TextView mDescriptionTextView;
    }
}
