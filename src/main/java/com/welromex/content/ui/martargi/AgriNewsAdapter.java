/*
 * Turns a list of NewFeed posts into list rows, each with a picture, a title, a formatted date and
 * the message. getView inflates a row only when no recycled view is passed in. It keeps the row's
 * four child views in a ViewHolder stored as the row's tag, so later binds skip the lookups. The
 * list is read on every call, so its size and contents may only change before
 * notifyDataSetChanged.
 */
package com.welromex.content.ui.martargi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.NewFeed;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * News feed rows of the agri apps: picture on the left, title, date and the start of the message.
 * The list is held by reference, so the owner changes it in place and then notifies the adapter.
 */
public class AgriNewsAdapter extends BaseAdapter {

    private final List<NewFeed> mNewFeeds;

    public AgriNewsAdapter(List<NewFeed> newFeeds) {
        this.mNewFeeds = newFeeds;
    }

    @Override
    public int getCount() {
        return mNewFeeds.size();
    }

    @Override
    public NewFeed getItem(int position) {
        return mNewFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item once items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_agri_news, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewFeed feed = getItem(position);
        // The title is the name when it is non-empty, else the description; a null result shows as
        // an empty string.
        String title = feed.getName() != null && !feed.getName().isEmpty() ? feed.getName() : feed.getDescription();
        holder.tvTitle.setText(title == null ? "" : title);
        holder.tvTime.setText(feed.getCreatedTime() == null ? "" : Utils.formatDateString(feed.getCreatedTime(), "dd.MM.yyyy HH:mm"));
        holder.tvContent.setText(feed.getMessage() == null ? "" : feed.getMessage());
        // A non-null full picture wins even when it is not a valid URL; the image is then hidden
        // instead of falling back to the smaller picture.
        String picture = feed.getFullPicture() != null ? feed.getFullPicture() : feed.getPicture();
        // Visibility is set on both branches because a recycled row may still carry another post's
        // state.
        if (URLUtil.isValidUrl(picture)) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(picture).error(R.mipmap.ic_launcher).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
    }
}
