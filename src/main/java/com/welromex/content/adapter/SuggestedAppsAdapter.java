/*
 * Binds SuggestedApp items to rows of list_item_suggested_app with an icon and a name, reusing
 * rows through a Holder in the view tag. Icons load through Picasso, with the launcher icon shown
 * when there is no icon URL or the load fails. A row tap opens the app's link in a browser through
 * ConnectUtils, and a row whose link is empty does nothing.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.object.SuggestedApp;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Apps the company suggests: icon and name. Tapping a row opens the app's store link.
 */
public class SuggestedAppsAdapter extends BaseAdapter {
    /**
     * Passed to ConnectUtils when a row's link is opened.
     */
    private Context mContext;
    /**
     * Held as passed in, and getCount calls size() on it directly, so it must not be null.
     */
    private List<SuggestedApp> mSuggestedApps;
    private LayoutInflater mInflater;

    public SuggestedAppsAdapter(Context context, List<SuggestedApp> suggestedApps) {
        mContext = context;
        mSuggestedApps = suggestedApps;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSuggestedApps.size();
    }

    @Override
    public SuggestedApp getItem(int position) {
        return mSuggestedApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_suggested_app, parent, false);
            holder = new Holder();
            holder.iconImageView = convertView.findViewById(R.id.icon_imageView);
            holder.nameTextView = convertView.findViewById(R.id.name_textView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SuggestedApp app = getItem(position);
        holder.nameTextView.setText(app.name == null ? "" : app.name);
        if (app.icon != null && !app.icon.isEmpty()) {
            // A failed load falls back to the launcher icon through error().
            Picasso.get().load(app.icon).fit().centerInside().error(R.mipmap.ic_launcher).into(holder.iconImageView);
        } else {
            // Cancels any load still pending from the row's previous app, so a late result can't
            // overwrite the launcher icon set next.
            Picasso.get().cancelRequest(holder.iconImageView);
            holder.iconImageView.setImageResource(R.mipmap.ic_launcher);
        }
        // Set on every bind so a recycled row opens the link of the app it shows now.
        convertView.setOnClickListener(v -> {
            if (app.link != null && !app.link.isEmpty()) {
                ConnectUtils.openUrlWithBrowser(mContext, app.link);
            }
        });
        return convertView;
    }

    private static class Holder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
