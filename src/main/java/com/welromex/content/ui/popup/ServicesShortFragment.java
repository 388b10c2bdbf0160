/*
 * Lets the customer mark services in a blurred dialog built from the application's two-level
 * service list. onCreateDialog flattens each group's children into one row list, which the adapter
 * and the click handler share. A tap flips the service object's selected count in place. Nothing
 * is returned to the caller; the marks stay on the shared Service objects after the dialog closes.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Short list of the company's services (the children of each service group in
 * NailSpaApplication.getServices()) to tick the ones the customer is interested in. A tick sets
 * the service's selected count to 1, an untick back to 0; ReservationActivity resets them all
 * when it closes.
 */
public class ServicesShortFragment extends BlurDialogFragment {
    /**
     * Read only when the dialog is built, so setTitle has to be called before show.
     */
    private String mTitle = "";

    public static ServicesShortFragment newInstance() {
        return new ServicesShortFragment();
    }

    public ServicesShortFragment() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_services_short_layout, null);

        TextView titleTextView = dialogLayout.findViewById(R.id.title_textView);
        titleTextView.setText(mTitle);

        // The groups themselves are not rows, and a group with null children adds nothing. For
        // example, groups A (two children), B (null) and C (one child) give three rows: A1, A2,
        // C1.
        List<Service> rows = new ArrayList<>();
        List<Service> groups = NailSpaApplication.getInstance().getServices();
        if (groups != null) {
            for (Service group : groups) {
                if (group.getChilds() != null) {
                    rows.addAll(group.getChilds());
                }
            }
        }

        ListView listView = dialogLayout.findViewById(R.id.services_listView);
        ServicesAdapter adapter = new ServicesAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // rows holds the same Service objects as the application's list, so the change below
            // is made on those objects and stays after the dialog closes.
            Service service = rows.get(position);
            // Any count above zero goes to 0, and 0 goes to 1. A service with count 3 therefore
            // drops to 0, and its earlier count is lost.
            service.setCountSelected(service.getCountSelected() > 0 ? 0 : 1);
            // Redraws the rows so the check box follows the new count.
            adapter.notifyDataSetChanged();
        });

        Button closeButton = dialogLayout.findViewById(R.id.close_dialog_btn);
        // "done" only closes the dialog; each pick was already stored at the moment it was tapped.
        closeButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
        closeButton.setOnClickListener(v -> dismiss());

        builder.setView(dialogLayout);
        return builder.create();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * One row per service: name, price and a check box showing whether it is selected.
     */
    private static class ServicesAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Service> mServices;

        ServicesAdapter(Context context, List<Service> services) {
            this.mServices = services;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mServices.size();
        }

        @Override
        public Service getItem(int position) {
            return mServices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                // Rows are recycled, and each one is fully rewritten below.
                vi = inflater.inflate(R.layout.list_item_service_short, parent, false);
            }
            TextView nameTextView = vi.findViewById(R.id.name_textView);
            TextView priceTextView = vi.findViewById(R.id.price_textView);
            CheckBox selectCheckBox = vi.findViewById(R.id.select_checkBox);

            Service service = getItem(position);
            nameTextView.setText(service.getName());
            priceTextView.setText(service.getPrice());
            // Set on every bind, so a recycled row never shows the check state of another service.
            selectCheckBox.setChecked(service.getCountSelected() > 0);
            return vi;
        }
    }
}
