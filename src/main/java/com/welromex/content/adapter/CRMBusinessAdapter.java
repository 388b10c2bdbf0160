package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.object.Reservation;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Rows of the business CRM list: the customer's name and email, the subject or last message, and
 * the date. A reservation with unread messages shows its marker.
 */
public class CRMBusinessAdapter extends BaseAdapter {
    private List<Reservation> mReservations;
    private LayoutInflater inflater = null;

    public CRMBusinessAdapter(Context context, List<Reservation> reservations) {
        mReservations = reservations;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mReservations.size();
    }

    @Override
    public Reservation getItem(int position) {
        return mReservations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_crm_business, null);
            holder = new Holder();
            holder.mNameTextView = convertView.findViewById(R.id.name_textView);
            holder.mEmailTextView = convertView.findViewById(R.id.email_textView);
            holder.mMessageTextView = convertView.findViewById(R.id.message_textView);
            holder.mDateTextView = convertView.findViewById(R.id.date_textView);
            holder.mNewMessageView = convertView.findViewById(R.id.new_message_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Reservation reservation = getItem(position);
        holder.mNameTextView.setText(reservation.mName);
        holder.mEmailTextView.setText(reservation.mEmail);
        // The last message when there is one, else the subject.
        String message = reservation.mLastMessage != null && !reservation.mLastMessage.isEmpty()
                ? reservation.mLastMessage : reservation.getSubject();
        holder.mMessageTextView.setText(message);
        holder.mDateTextView.setText(reservation.getDateFormated());
        holder.mNewMessageView.setVisibility(reservation.isNewMessage() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class Holder {
        TextView mNameTextView;
        TextView mEmailTextView;
        TextView mMessageTextView;
        TextView mDateTextView;
        View mNewMessageView;
    }
}
