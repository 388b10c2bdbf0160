/*
 * Shows the lines of an e-wallet bill: item name, "x" and the quantity, unit price and line
 * amount, each money value followed by the shop's currency symbol. Quantity and price arrive as
 * strings and are parsed as doubles for formatting and for the amount, which is their product.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.saigontaste.new2023.EWalletDetailResponse;
import com.welromex.nailsandspa.R;

import java.util.List;

public class EwalletDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<EWalletDetailResponse.BillDetail> mBillDetails;
    private Context mContext;

    /**
     * The list is held by reference; getCount and getItem read it on each call.
     */
    public EwalletDetailAdapter(Context context, List<EWalletDetailResponse.BillDetail> billDetails) {
        this.mContext = context;
        this.mBillDetails = billDetails;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mBillDetails.size();
    }

    @Override
    public EWalletDetailResponse.BillDetail getItem(int position) {
        return mBillDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_ewallet_detail, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.name);
            holder.tvQuantity = convertView.findViewById(R.id.quantity);
            holder.tvPrice = convertView.findViewById(R.id.price);
            holder.tvAmount = convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is bound after the holder is resolved, so new and recycled rows follow the same
        // steps.
        EWalletDetailResponse.BillDetail item = getItem(position);
        // Both strings must parse as doubles. For example, quantity "2" and price "4.5" give 9.0,
        // which is formatted before the currency symbol is added.
        String sum = Utils.formatNumber(Double.valueOf(Double.parseDouble(item.quantity) * Double.parseDouble(item.price)));
        holder.tvName.setText(item.name);
        holder.tvPrice.setText(Utils.formatNumber(Double.valueOf(Double.parseDouble(item.price))).concat(" ").concat(item.shopCurrencySymbol));
        // The quantity is shown as its raw string rather than reformatted, so "2" appears as "x2".
        holder.tvQuantity.setText("x".concat(item.quantity));
        holder.tvAmount.setText(sum.concat(" ").concat(item.shopCurrencySymbol));
        return convertView;
    }

    /**
     * Caches the row's text views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView tvName;
        TextView tvQuantity;
        TextView tvPrice;
        TextView tvSum;
        TextView tvAmount;
    }
}
