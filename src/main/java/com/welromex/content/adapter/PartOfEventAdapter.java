/*
 * Renders PartOfEvent entries as ListView rows showing a name, a description, an optional date and
 * admin-only edit and delete buttons. Rows are inflated once, their views are cached in a Holder
 * kept as the row tag, and the row is rebound when recycled. Button clicks go back to the hosting
 * PartOfEventListActivity with the item bound to that row.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.object.PartOfEvent;
import com.welromex.content.ui.PartOfEventListActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class PartOfEventAdapter extends BaseAdapter {
    private Context mContext;
    private List<PartOfEvent> mPartOfEvents;
    private LayoutInflater inflater = null;

    public PartOfEventAdapter(Context mContext, List<PartOfEvent> mPartOfEvents) {
        this.mContext = mContext;
        this.mPartOfEvents = mPartOfEvents;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class Holder {
        TextView name_textView;
        TextView description_label;
        TextView date_textView;
        Button edit_button;
        Button delete_button;
        View date_view;
    }

    @Override
    public int getCount() {
        return mPartOfEvents.size();
    }

    @Override
    public PartOfEvent getItem(int pos) {
        return mPartOfEvents.get(pos);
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
            rowView = inflater.inflate(R.layout.list_item_part_of_event, null);

            holder.name_textView = (TextView) rowView
                    .findViewById(R.id.name_textView);
            holder.description_label = (TextView) rowView
                    .findViewById(R.id.description_label);

            holder.date_textView = (TextView) rowView
                    .findViewById(R.id.date_textView);
            holder.edit_button = (Button) rowView
                    .findViewById(R.id.edit_button);

            holder.delete_button = (Button) rowView
                    .findViewById(R.id.delete_button);
            holder.date_view = rowView
                    .findViewById(R.id.date_view);

            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }
        final PartOfEvent mPartOfEvent = getItem(pos);

        // Admin status is read from the application's current user on every bind, with 1 meaning
        // admin; getUser_2 must return a non-null user here.
        if (NailSpaApplication.getInstance().getUser_2().is_admin == 1) {
            holder.edit_button.setVisibility(View.VISIBLE);
            holder.delete_button.setVisibility(View.VISIBLE);

            // Listeners are replaced on each bind so a recycled row acts on its current item. They
            // cast mContext at click time, so the adapter must be built with a
            // PartOfEventListActivity as its context or a click throws ClassCastException.
            holder.edit_button.setOnClickListener(v -> {
                ((PartOfEventListActivity) mContext).editPartOfEvent(mPartOfEvent);
            });

            holder.delete_button.setOnClickListener(v -> {
                ((PartOfEventListActivity) mContext).deletePartOfEvent(mPartOfEvent, pos);
            });
        } else {
            // Non-admin rows hide the buttons but keep any listeners set on the recycled row
            // earlier; a GONE view receives no clicks.
            holder.edit_button.setVisibility(View.GONE);
            holder.delete_button.setVisibility(View.GONE);
        }

        holder.name_textView.setText(mPartOfEvent.name);
        holder.description_label.setText(mPartOfEvent.description);
        // getDateString must not return null. An empty string hides the whole date section, not
        // just the text.
        String date = mPartOfEvent.getDateString();
        if (!date.isEmpty()) {
            holder.date_view.setVisibility(View.VISIBLE);
            holder.date_textView.setText(date);
        } else {
            holder.date_view.setVisibility(View.GONE);
        }
        return rowView;
    }
}
