/*
 * Binds each Service in the given list to one row layout that holds two sections, a package header
 * and a service line, and shows exactly one of them per row. getView picks the section by parentID
 * and writes the buy and sell amounts through Utils.formatNumber. Child views are looked up once
 * per inflated row and kept in a Holder set as the row's tag, so reused rows skip the lookup.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Price board of buy/sell services. A service with parentID 0 is a package header showing only its
 * name; every other row shows the name, unit, buy price and sell price.
 */
public class BuySellPricesAdapter extends BaseAdapter {
    private List<Service> mServices;
    private LayoutInflater mInflater;

    public BuySellPricesAdapter(Context context, List<Service> services) {
        mServices = services;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested and getItem is never called on a
        // null list.
        return mServices == null ? 0 : mServices.size();
    }

    @Override
    public Service getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id stays with a place in the list and does not
        // follow a service if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and searched; a recycled row brings back its Holder through
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_buy_sell_price, parent, false);
            holder = new Holder();
            holder.packageView = convertView.findViewById(R.id.package_view);
            holder.packageNameTextView = convertView.findViewById(R.id.package_name_textView);
            holder.serviceView = convertView.findViewById(R.id.service_view);
            holder.nameTextView = convertView.findViewById(R.id.name_textView);
            holder.unitTextView = convertView.findViewById(R.id.unit_textView);
            holder.buyTextView = convertView.findViewById(R.id.buy_textView);
            holder.sellTextView = convertView.findViewById(R.id.sell_textView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Service service = getItem(position);
        // Both branches set both visibilities because a recycled row may have been the other kind;
        // for example, a header row reused for a service with parentID 5 would otherwise keep the
        // header showing and the prices hidden.
        if (service.getParentID() == 0) {
            holder.packageView.setVisibility(View.VISIBLE);
            holder.serviceView.setVisibility(View.GONE);
            holder.packageNameTextView.setText(service.getName());
        } else {
            // Text in the hidden header section is left as it was; only the visible section is
            // rewritten.
            holder.packageView.setVisibility(View.GONE);
            holder.serviceView.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(service.getName());
            holder.unitTextView.setText(service.getUnitText());
            holder.buyTextView.setText(Utils.formatNumber(service.getBuy()));
            holder.sellTextView.setText(Utils.formatNumber(service.getSell()));
        }
        return convertView;
    }

    private static class Holder {
        View packageView;
        TextView packageNameTextView;
        View serviceView;
        TextView nameTextView;
        TextView unitTextView;
        TextView buyTextView;
        TextView sellTextView;
    }
}
