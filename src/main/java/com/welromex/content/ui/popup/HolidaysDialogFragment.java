/*
 * Shows a dialog over a blurred background listing a shop's holidays, one row per holiday showing
 * its description and its date. The caller assigns the public mHolidays list after newInstance and
 * before the dialog is created. onCreateDialog passes that list to the inner adapter, which reads
 * it for every count and row. The list lives only in that field, not in the arguments, so it is
 * absent after the system recreates the fragment.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.object.Shop;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

public class HolidaysDialogFragment extends BlurDialogFragment {
    /**
     * Must be non-null by the time onCreateDialog runs. The adapter calls size() on it, so a null
     * list throws once the list view asks for its count.
     */
    public List<Shop.Holiday> mHolidays;

    public static HolidaysDialogFragment newInstance() {
        HolidaysDialogFragment fragment = new HolidaysDialogFragment();

        return fragment;
    }

    public HolidaysDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_holidays_layout, null);

        // The adapter gets the list itself, so it reads the same object the caller assigned.
        ListView listView = (ListView) dialogLayout.findViewById(R.id.holidays_listView);
        listView.setAdapter(new HolidaysAdapter(getActivity(), mHolidays));

        Button closeButton = (Button) dialogLayout.findViewById(R.id.close_dialog_btn);
        closeButton.setOnClickListener((v) -> dismissDialog());

        builder.setView(dialogLayout);

        return builder.create();
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Blur settings: the background is scaled down by 2 and blurred with radius 3, with no
     * dimming, and the action bar is blurred as well.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable()
    {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * Adapter over the holiday list it was given. Items have no stable ids, since getItemId
     * returns the position.
     */
    private class HolidaysAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<Shop.Holiday> mHolidays;

        HolidaysAdapter(Context context, List<Shop.Holiday> holidays) {
            this.mHolidays = holidays;
            this.inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mHolidays.size();
        }

        @Override
        public Shop.Holiday getItem(int position) {
            return mHolidays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // New rows inflate list_item_two_item and cache their two text views in a ViewHolder
            // stored as the row's tag. Recycled rows reuse that holder, so the lookups run once
            // per row view.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.list_item_two_item, null);
                holder = new ViewHolder();

                holder.mNameTextView = (TextView) vi.findViewById(R.id.name_textView);
                holder.mDescriptionTextView = (TextView) vi.findViewById(R.id.description_textView);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            Shop.Holiday mHoliday = getItem(position);

            // The name view shows the holiday's description, and the description view shows its
            // date.
            holder.mNameTextView.setText(mHoliday.getDescription());
            holder.mDescriptionTextView.setText(mHoliday.getDate());

            return vi;
        }

        class ViewHolder {
            TextView mNameTextView;
            TextView mDescriptionTextView;
        }
    }
}
