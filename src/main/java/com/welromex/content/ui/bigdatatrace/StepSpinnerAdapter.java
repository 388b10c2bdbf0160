/*
 * Provides the rows of a spinner that lists steps. It shows each step's text in its own colour, or
 * in the default dark text colour when the step's colour is 0. It holds the caller's list itself,
 * not a copy.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

class StepSpinnerAdapter extends BaseAdapter {
    Context context;

    ArrayList<LandRegistered.Step> steps;

    public StepSpinnerAdapter(Context context, ArrayList<LandRegistered.Step> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time, so changes made by the caller show after the adapter is
        // notified.
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // A new row is inflated on every call and convertView is never reused. BaseAdapter also
        // uses this method for the dropdown rows.
        view = LayoutInflater.from(context).inflate(R.layout.default_spinner_dropdown_item, null);

        TextView txtTitle = view.findViewById(android.R.id.text1);
        // A colour of 0 means none was set, so the theme's dark primary text colour is used
        // instead.
        txtTitle.setTextColor(steps.get(position).color == 0 ? ContextCompat.getColor(context, R.color.textDarkPrimary) : steps.get(position).color);
        txtTitle.setTextSize(17f);
        txtTitle.setText(steps.get(position).toString());
        return view;
    }
}
