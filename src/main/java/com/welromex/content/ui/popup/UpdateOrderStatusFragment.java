/*
 * Shows a confirmation dialog for moving an order to a new status and reports the user's choice
 * back to an OrderHistoryFragment. The caller creates it with newInstance, then sets the public
 * status names, status ids and mOrderHistoryFragment before showing it, and onCreateDialog reads
 * those fields to pick between a single confirmation and a choice of two statuses. In the two-way
 * case a reason list is fetched over Retrofit into mReasons, which the spinner adapter, the
 * spinner listener and the update handler all share. Pressing update passes the chosen status id
 * and reason to mOrderHistoryFragment.updateStatus and dismisses, while cancel only dismisses.
 */
package com.welromex.content.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reason;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.OrderHistoryFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateOrderStatusFragment extends DialogFragment {

    @BindView(R.id.title_label)
    TextView mTitleTextView;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;

    @BindView(R.id.choose_view)
    View mChooseView;
    @BindView(R.id.status_1_radioButton)
    RadioButton mChoose1RadioButton;
    @BindView(R.id.status_2_radioButton)
    RadioButton mChoose2RadioButton;
    @BindView(R.id.choose_radioGroup)
    RadioGroup mChooseGroupButton;

    @BindView(R.id.update_button)
    Button mUpdateButton;
    @BindView(R.id.cancel_button)
    Button mCancelButton;

    @BindView(R.id.reason_view)
    View mReasonView;
    @BindView(R.id.reason_spinner)
    Spinner mReasonSpinner;
    @BindView(R.id.reason_editText)
    EditText mReasonEditText;
    /**
     * Wraps mReasons itself rather than a copy, so reasons added in getListReason appear once
     * notifyDataSetChanged runs; it is created only in the two-way branch.
     */
    private ArrayAdapter<Reason> adapter;

    /**
     * Set by the caller before showing; when mNext2Status is null this must be non-null, because
     * the prompt text calls equalsIgnoreCase on it.
     */
    public String mCurrentStatus;
    public String mNextStatus;
    /**
     * Null selects the single confirmation, while any other value shows two radio buttons labelled
     * with mNextStatus and this name.
     */
    public String mNext2Status;
    public int mNextStatusId;
    public int mNext2StatusId;

    /**
     * Stays null unless onCreateDialog takes the two-way branch, which is the only path that
     * installs the spinner listener and starts getListReason.
     */
    private List<Reason> mReasons;

    public OrderHistoryFragment mOrderHistoryFragment;

    public UpdateOrderStatusFragment() {
        // Required empty public constructor
    }

    public static UpdateOrderStatusFragment newInstance() {
        return new UpdateOrderStatusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the fields its caller set, so it closes
        // without being shown.
        if (mOrderHistoryFragment == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog content comes from onCreateDialog, so this step only restyles the window, and
        // any exception there is printed and ignored.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Rounded-corner dialog background
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.corners_bg_dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the framework Fragment's private child fragment manager to null
        // after detaching; a missing or inaccessible field is rethrown as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View mView = inflater.inflate(R.layout.fragment_update_order_status, null);
        // Binding has to come before the branches below, because they all write to the bound
        // views.
        ButterKnife.bind(this, mView);

        if (mNext2Status == null) {
            // Status ids 5 and 6 get the same fixed text on both sides of this test; for other
            // ids, a current status equal to the next one (ignoring case) shows only the next
            // name, otherwise both names.
            if (mCurrentStatus.equalsIgnoreCase(mNextStatus)) {
                if (mNextStatusId == 5) {
                    mStatusTextView.setText("Bạn chắc chắn đã giao hàng nhận tiền thành công?");
                } else if (mNextStatusId == 6) {
                    mStatusTextView.setText("Bạn chắc chắn đã trả hàng thành công?");
                } else {
                    mStatusTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Bạn đã <b>%s</b>?", mNextStatus)));
                }
            } else {
                if (mNextStatusId == 5) {
                    mStatusTextView.setText("Bạn chắc chắn đã giao hàng nhận tiền thành công?");
                } else if (mNextStatusId == 6) {
                    mStatusTextView.setText("Bạn chắc chắn đã trả hàng thành công?");
                } else {
                    // Text status
                    mStatusTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Bạn có chắc chắn muốn cập nhật trạng thái từ <b>%s</b> sang <b>%s</b> không?", mCurrentStatus, mNextStatus)));
                }
            }
            // With a single target there is no choice or reason to collect, so updateStatus later
            // takes its no-reason path.
            mChooseView.setVisibility(View.GONE);
        } else {
            // Text status
            mStatusTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Bạn muốn cập nhật từ trạng thái <b>%s</b> sang:", mCurrentStatus)));

            mChooseView.setVisibility(View.VISIBLE);
            // Choose button
            mChoose1RadioButton.setText(mNextStatus);
            mChoose2RadioButton.setText(mNext2Status);

            // Init adapter
            mReasons = new ArrayList<>();
            adapter = new ArrayAdapter<Reason>(getActivity(), R.layout.default_spinner_item, mReasons);
            adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);

            mReasonSpinner.setAdapter(adapter);
            // The request is asynchronous, so the spinner stays empty until a successful response
            // fills mReasons.
            getListReason();

            mReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The last position is the extra entry appended after the server reasons, so
                    // only that entry reveals the free-text box; before loading, size minus one is
                    // -1 and no position matches.
                    if (position == mReasons.size() - 1) {
                        mReasonEditText.setVisibility(View.VISIBLE);
                        mReasonEditText.requestFocus();

                        Utils.showKeyboard(mReasonEditText, getActivity());
                    } else {
                        mReasonEditText.setVisibility(View.GONE);
                        mReasonEditText.clearFocus();

                        Utils.hideKeyboard(getActivity());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The reason area is shown only while the second status is checked, and its visibility
            // is what updateStatus tests to decide whether to send a reason.
            mChooseGroupButton.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.status_2_radioButton) {
                    mReasonView.setVisibility(View.VISIBLE);
                } else {
                    mReasonView.setVisibility(View.GONE);
                }
            });
        }

        mBuilder.setView(mView);

        return mBuilder.create();
    }

    private void getListReason() {
        // Retrofit on Android delivers these callbacks on the main thread, so the list and adapter
        // can be changed here directly.
        RetrofitAPI.getInstance(getActivity()).getListReason().enqueue(new Callback<Reason.Response>() {
            @Override
            public void onResponse(Call<Reason.Response> call, Response<Reason.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    for (Reason reason : response.body().data) {
                        mReasons.add(reason);
                    }
                    // Add last item: Other reason
                    mReasons.add(new Reason("Lý do khác"));

                    adapter.notifyDataSetChanged();
                }
            }

            // A failed request leaves mReasons empty, so the spinner has no selection and
            // updateStatus answers with the prompt instead of sending.
            @Override
            public void onFailure(Call<Reason.Response> call, Throwable t) {
            }
        });
    }

    @OnClick(R.id.update_button)
    public void updateStatus() {
        mCurrentStatus = null;
        mNextStatus = null;

        // Visible only in the two-way dialog with the second button checked, so this branch sends
        // a status together with a reason.
        if (mReasonView.getVisibility() == View.VISIBLE) {
            // Any checked id other than the first button, including none (-1), resolves to
            // mNext2StatusId.
            int status = mChooseGroupButton.getCheckedRadioButtonId() == R.id.status_1_radioButton ? mNextStatusId : mNext2StatusId;

            Reason reason = (Reason) mReasonSpinner.getSelectedItem();
            // Null when no reason has loaded yet; the dialog then stays open and shows a prompt.
            if (reason == null) {
                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), "Vui lòng chọn lý do trả hàng!", null);
                return;
            }
            // A listed reason sends its id with empty text. The "other" entry sends an empty id and
            // the trimmed typed text, which may be empty.
            String newReason = reason.id == null ? mReasonEditText.getText().toString().trim() : "";
            mOrderHistoryFragment.updateStatus(status, reason.id == null ? "" : reason.id, newReason);
        } else {
            // The single-target path sends a null reason id, unlike the empty string used for the
            // typed-text case above.
            mOrderHistoryFragment.updateStatus(mNextStatusId, null, "");
        }

        // Dismisses only after the status has been handed to the history fragment; the early
        // return above keeps the dialog open.
        dismissDialog();
    }

    @OnClick(R.id.cancel_button)
    public void dismissDialog() {
        this.dismiss();
    }
}
