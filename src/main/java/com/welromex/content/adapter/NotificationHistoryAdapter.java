/*
 * Binds ListNotification.Notification objects to rows of list_item_notification_history, reusing
 * rows through a Holder in the view tag. A null message or creation time shows as empty text, so a
 * recycled row never keeps stale text.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ListNotification;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Notifications already pushed to customers: the message and when it was sent.
 */
public class NotificationHistoryAdapter extends BaseAdapter {
    /**
     * Held as passed in, and getCount calls size() on it directly, so it must not be null.
     */
    private List<ListNotification.Notification> mNotifications;
    private LayoutInflater mInflater;

    public NotificationHistoryAdapter(Context context, List<ListNotification.Notification> notifications) {
        mNotifications = notifications;
        // Inflater is taken once from the given Context and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mNotifications.size();
    }

    @Override
    public ListNotification.Notification getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_notification_history, parent, false);
            holder = new Holder();
            holder.messageTextView = convertView.findViewById(R.id.message_textView);
            holder.timeTextView = convertView.findViewById(R.id.time_textView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ListNotification.Notification notification = getItem(position);
        // Null becomes empty text so a reused row drops the previous message.
        holder.messageTextView.setText(notification.getMessage() == null ? "" : notification.getMessage());
        // The created string is reformatted by Utils.formatDateString as day/month/year with a
        // 24-hour hour:minute, and a null value skips the formatter.
        holder.timeTextView.setText(notification.created == null ? "" : Utils.formatDateString(notification.created, "dd/MM/yyyy HH:mm"));
        return convertView;
    }

    /**
     * Caches the two text views so findViewById runs once per inflated row.
     */
    private static class Holder {
        TextView messageTextView;
        TextView timeTextView;
    }
}
