/*
 * Adapts a fixed array of time strings for a spinner. It marks one chosen drop-down row with
 * ic_left_arrow and gives every other row ic_left_arrow_padding. setSelection stores the chosen
 * index and also asks the spinner to redraw, so the mark moves to the new row.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welromex.saigontaste.R;

public class TimesSpinnerArrayAdapter extends ArrayAdapter<CharSequence> {

    /**
     * The value -1 matches no position, so no row is marked until setSelection is called.
     */
    private int mSelectedIndex = -1;

    public TimesSpinnerArrayAdapter(Context context, int resId, CharSequence[] timesArray) {
        super(context, resId, timesArray);
    }

    public void setSelection(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return mSelectedIndex;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The cast needs each drop-down row built from resId to be a TextView. Both branches set a
        // drawable, so a reused row never keeps the mark from its last position.
        if (position == mSelectedIndex) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_left_arrow, 0, 0, 0);
        } else {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_left_arrow_padding, 0, 0, 0);
        }
        return view;
    }
}
