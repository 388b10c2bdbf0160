/*
 * Binds EventList.Event objects to rows of list_item_event, reusing rows through a Holder kept in
 * the view tag. Admin status is read from the application's current user on every bind, so the
 * edit and delete buttons follow the user shown when the list redraws. Button clicks cast the
 * adapter's Context to EventsActivity and call editEvent or deleteEvent, so an admin-visible list
 * must be built with that activity. Place and date lines collapse when they have nothing to show.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.object.EventList;
import com.welromex.content.ui.EventsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * List adapter for events: name, place and dates. Admin users also get edit and delete buttons on
 * each row, handled by EventsActivity.
 */
public class EventsAdapter extends BaseAdapter {
    /**
     * Cast to EventsActivity by the button listeners, so it must be that activity whenever an
     * admin user sees the list.
     */
    private Context mContext;
    /**
     * Held as passed in, and getCount calls size() with no null check, so it must not be null.
     */
    private List<EventList.Event> mEvents;
    /**
     * Taken from the Context's system service in the constructor and used for every new row.
     */
    private LayoutInflater inflater = null;

    public EventsAdapter(Context mContext, List<EventList.Event> mEvents) {
        this.mContext = mContext;
        this.mEvents = mEvents;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the row's five views so a recycled row skips findViewById.
     */
    public class Holder {
        TextView name_textView;
        TextView place_textView;
        TextView date_textView;
        Button edit_button;
        Button delete_button;
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public EventList.Event getItem(int pos) {
        return mEvents.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView;

        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the row root's layout_* attributes from the XML are not
            // applied and the list gives it default layout params.
            rowView = inflater.inflate(R.layout.list_item_event, null);
            holder.name_textView = rowView.findViewById(R.id.name_textView);
            holder.place_textView = rowView.findViewById(R.id.place_textView);
            holder.date_textView = rowView.findViewById(R.id.date_textView);
            holder.edit_button = rowView.findViewById(R.id.edit_button);
            holder.delete_button = rowView.findViewById(R.id.delete_button);
            rowView.setTag(holder);
        } else {
            // A recycled row already carries its Holder from the first branch.
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }
        final EventList.Event event = getItem(pos);

        // Edit and delete appear only when the current user's is_admin is 1.
        if (NailSpaApplication.getInstance().getUser_2() != null
                && NailSpaApplication.getInstance().getUser_2().is_admin == 1) {
            holder.edit_button.setVisibility(View.VISIBLE);
            holder.delete_button.setVisibility(View.VISIBLE);
            // Labels come from the app's translation lookup by key, not from string resources.
            holder.edit_button.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
            holder.delete_button.setText(NailSpaApplication.getInstance().getStringTranslated("delete"));
            // Listeners are set on every bind so a recycled row acts on the event it shows now,
            // and event is final so the lambdas can capture it.
            holder.edit_button.setOnClickListener(v -> ((EventsActivity) mContext).editEvent(event));
            // Also passes pos, the row's index into mEvents at bind time.
            holder.delete_button.setOnClickListener(v -> ((EventsActivity) mContext).deleteEvent(event, pos));
        } else {
            // Hidden buttons can't be tapped, so any listener left from an earlier bind never
            // fires.
            holder.edit_button.setVisibility(View.GONE);
            holder.delete_button.setVisibility(View.GONE);
        }

        holder.name_textView.setText(event.name);
        // Both branches set visibility because a recycled row may have hidden or shown the place
        // for another event.
        if (event.place != null && !event.place.isEmpty()) {
            holder.place_textView.setVisibility(View.VISIBLE);
            holder.place_textView.setText(event.place);
        } else {
            holder.place_textView.setVisibility(View.GONE);
        }
        // Used without a null check, so getDateString must return a string, with empty text
        // meaning no date line.
        String date = event.getDateString();
        if (!date.isEmpty()) {
            holder.date_textView.setVisibility(View.VISIBLE);
            holder.date_textView.setText(date);
        } else {
            holder.date_textView.setVisibility(View.GONE);
        }
        return rowView;
    }
}
