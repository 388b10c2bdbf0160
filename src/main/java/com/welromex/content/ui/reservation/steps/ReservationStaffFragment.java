/*
 * A dialog for picking the technician or consultant of one service, or no one. onCreateDialog
 * filters the host CreateReservationActivity's staff list by kind and puts an "any staff" row
 * first. On a tap it writes the choice into service.techStaff or service.consultantStaff and
 * dismisses, and onDismiss then passes the event to the listener set through setOnDismissListener.
 */
package com.welromex.content.ui.reservation.steps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.object.Service;
import com.welromex.content.object.Staff;
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the technician (typeStaff == Staff.TECHNICIAN) or consultant of one service from the
 * shop's staff loaded by Step1Fragment into CreateReservationActivity.mStaffs. The first row clears
 * the choice. The caller sets service and typeStaff before showing it, and gets told through
 * setOnDismissListener.
 */
public class ReservationStaffFragment extends DialogFragment {
    /**
     * Read only in onCreateDialog and its click handler, so both fields must be set before the
     * dialog is shown.
     */
    public Service service;
    public int typeStaff = Staff.TECHNICIAN;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Staff> staffs = new ArrayList<>();
        if (getActivity() instanceof CreateReservationActivity) {
            for (Staff staff : ((CreateReservationActivity) getActivity()).mStaffs) {
                // A staff member is listed when its isTechStaff() matches the kind asked for:
                // technicians for TECHNICIAN, and all others for any other typeStaff. With another
                // host activity the list stays empty and only the "any staff" row appears.
                if (staff.isTechStaff() == (typeStaff == Staff.TECHNICIAN)) staffs.add(staff);
            }
        }
        List<String> names = new ArrayList<>();
        names.add(NailSpaApplication.getInstance().getStringTranslated("any_staff"));
        for (Staff staff : staffs) names.add(staff.getName());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_reservation_staff, null);
        TextView titleTextView = view.findViewById(R.id.title_textView);
        titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated(
                typeStaff == Staff.TECHNICIAN ? "technician" : "consultant"));
        ListView listView = view.findViewById(R.id.staff_listView);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Row 0 is "any staff" and clears the choice. Row n maps to staffs.get(n - 1), so row
            // 2 picks the second listed staff member.
            Staff picked = position == 0 ? null : staffs.get(position - 1);
            // Without a service, a tap only closes the dialog.
            if (service != null) {
                if (typeStaff == Staff.TECHNICIAN) service.techStaff = picked;
                else service.consultantStaff = picked;
            }
            dismiss();
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismiss handling, both after a tap and when the dialog is
        // closed in any other way.
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
