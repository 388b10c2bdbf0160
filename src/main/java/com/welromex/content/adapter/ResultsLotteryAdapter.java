/*
 * Binds lottery results to list rows, one per result: a date and six numbers, each padded to two
 * digits. getView reuses rows through a ViewHolder kept in the view tag, then colors rows
 * alternately by position and fills in the texts from the Lottery at that position.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.object.Lottery;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class ResultsLotteryAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<Lottery> mLotteries;

    public ResultsLotteryAdapter(Context context, List<Lottery> lotteries) {
        mLotteries = lotteries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mLotteries.size();
    }

    public Lottery getItem(int position) {
        return mLotteries.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (contentView == null) {
            // The reused contentView is rebound in place, so the same variable is returned on both
            // paths.
            contentView = inflater.inflate(R.layout.list_item_results_lottery, null);

            viewHolder = new ViewHolder();
            viewHolder.row_view = contentView.findViewById(R.id.row_view);
            viewHolder.on_date_textView = contentView.findViewById(R.id.on_date_textView);
            viewHolder.pair1_textView = contentView.findViewById(R.id.pair1_textView);
            viewHolder.pair2_textView = contentView.findViewById(R.id.pair2_textView);
            viewHolder.pair3_textView = contentView.findViewById(R.id.pair3_textView);
            viewHolder.pair4_textView = contentView.findViewById(R.id.pair4_textView);
            viewHolder.pair5_textView = contentView.findViewById(R.id.pair5_textView);
            viewHolder.pair6_textView = contentView.findViewById(R.id.pair6_textView);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // Position 0 gets GrayLight and position 1 gets Light2Pink, and so on alternately. Both
        // branches set a color, so a recycled row never keeps the stripe of the position it showed
        // before.
        if (position % 2 == 1) {
            viewHolder.row_view.setBackgroundResource(R.color.Light2Pink);
        } else {
            viewHolder.row_view.setBackgroundResource(R.color.GrayLight);
        }

        Lottery lottery = getItem(position);

        viewHolder.on_date_textView.setText(lottery.getOnDate());
        // %02d left-pads to two digits, so 7 becomes "07" and 42 stays "42". Wider values print in
        // full, so 123 stays "123". Each getPair value must be an integral type, or the %d
        // conversion throws.
        viewHolder.pair1_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair1()));
        viewHolder.pair2_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair2()));
        viewHolder.pair3_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair3()));
        viewHolder.pair4_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair4()));
        viewHolder.pair5_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair5()));
        viewHolder.pair6_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair6()));

        return contentView;
    }

    /**
     * Holds the date view, six number views and the row container, so each bind avoids
     * findViewById.
     */
    public class ViewHolder {
        TextView on_date_textView, pair1_textView, pair2_textView, pair3_textView,
                pair4_textView, pair5_textView, pair6_textView;

        View row_view;

    }
}
