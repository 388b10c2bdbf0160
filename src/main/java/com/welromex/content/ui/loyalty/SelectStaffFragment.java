/*
 * Shows a dialog listing the company's staff and reports the picked member to the host.
 * onCreateDialog builds the list over mNames and starts loadStaffs. The reply fills mStaffs and
 * mNames together, so list position i belongs to mStaffs entry i. A click sends "staff:" plus that
 * member's id to the listener and closes the dialog. The listener is set only when the host
 * implements the interface; otherwise a click just closes the dialog.
 */
package com.welromex.content.ui.loyalty;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.Staff;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff picker over the company's staff (getListStaff). The picked staff member is told to the
 * host through OnFragmentInteractionListener as the uri "staff:&lt;id&gt;".
 */
public class SelectStaffFragment extends DialogFragment {
    /**
     * Stays parallel to mNames, index for index; the click handler depends on this.
     */
    private final List<Staff> mStaffs = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    /**
     * Wraps mNames itself, so filling that list and calling notifyDataSetChanged is enough to show
     * names.
     */
    private ArrayAdapter<String> mAdapter;
    private OnFragmentInteractionListener mListener;

    public static SelectStaffFragment newInstance() {
        return new SelectStaffFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional here: a host that does not implement the interface causes no
        // error.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the dialog becomes the view's container.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_reservation_staff, null);
        TextView titleTextView = view.findViewById(R.id.title_textView);
        titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("select_staff"));
        ListView listView = view.findViewById(R.id.staff_listView);
        mAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // A member with id 12 is reported as "staff:12".
            if (mListener != null) mListener.onFragmentInteraction(Uri.parse("staff:" + mStaffs.get(position).getId()));
            dismiss();
        });
        loadStaffs();
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void loadStaffs() {
        RetrofitAPI.getInstance(getActivity()).getListStaff(APIs.getApplicationId(getActivity())).enqueue(new Callback<Staff.Response>() {
            @Override
            public void onResponse(Call<Staff.Response> call, Response<Staff.Response> response) {
                // Both lists are cleared before the reply is checked, so an unsuccessful reply
                // shows an empty list.
                mStaffs.clear();
                mNames.clear();
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mStaffs.addAll(response.body().data);
                    for (Staff staff : mStaffs) mNames.add(staff.getName());
                }
                // The adapter is checked for null before it is told the data changed.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Staff.Response> call, Throwable t) {
                // After the fragment is detached getActivity returns null and no toast is shown.
                Context context = getActivity();
                if (context != null) Toast.makeText(context, NailSpaApplication.getInstance().getStringTranslated("can_not_get_data"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
