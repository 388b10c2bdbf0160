/*
 * Fills a list with one row per ApplicationObj taken from the list given to the constructor. Rows
 * are inflated once and then reused: getView keeps the three child views in a Holder stored as the
 * row's tag, then rebinds the name, application id and logo for the item at each position.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.ApplicationObj;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Member applications to choose from: logo, name and application id.
 */
public class ApplicationAdapter extends BaseAdapter {
    private List<ApplicationObj> mApps;
    private LayoutInflater mInflater;

    public ApplicationAdapter(Activity activity, List<ApplicationObj> apps) {
        mApps = apps;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem is never reached
        // while the list is null.
        return mApps == null ? 0 : mApps.size();
    }

    @Override
    public ApplicationObj getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and searched for its children; a recycled row carries its
        // Holder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_application, parent, false);
            holder = new Holder();
            holder.logoImageView = convertView.findViewById(R.id.logo_imageView);
            holder.nameTextView = convertView.findViewById(R.id.name_textView);
            holder.appIdTextView = convertView.findViewById(R.id.app_id_textView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ApplicationObj app = getItem(position);
        holder.nameTextView.setText(app.toString());
        holder.appIdTextView.setText(app.getApplicationId());
        // A null or empty logo skips loading and shows the launcher icon; a logo address that
        // fails to load falls back to the same icon.
        if (app.logo != null && !app.logo.isEmpty()) {
            Picasso.get().load(app.logo).fit().centerInside().error(R.mipmap.ic_launcher).into(holder.logoImageView);
        } else {
            // A recycled row may still have a load pending for the item it showed before;
            // cancelling it keeps that image from landing over the icon set next.
            Picasso.get().cancelRequest(holder.logoImageView);
            holder.logoImageView.setImageResource(R.mipmap.ic_launcher);
        }
        return convertView;
    }

    private static class Holder {
        ImageView logoImageView;
        TextView nameTextView;
        TextView appIdTextView;
    }
}
