/*
 * Lets a cashier identify the customer for a POS quick order by customer ID, name, phone or
 * walk-in, look that customer up on the server, and pick a technician. Every choice is written
 * into the QuickOrder that onViewCreated takes from the POSActivity host, and initWidgets and
 * selectType both touch it. A lookup can start from the search action, the find button, a QR scan
 * result or an autocomplete pick. Each match goes through showCustomerInfo, which stores the
 * customer and then fetches its loyalty balance. The staff spinner uses the application's cached
 * staff list and loads that list when it is empty.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashierOrderStep2Fragment extends Fragment {

    @BindView(R.id.id_tv_find_customer)
    TextView mFindCustomerTextView;
    @BindView(R.id.find_customer_button)
    ImageButton mFindButton;
    @BindView(R.id.customer_id_ediText)
    AutoCompleteTextView mCustomerEditText;
    @BindView(R.id.or_label)
    TextView mOrLabel;
    @BindView(R.id.scan_qrcode_button)
    Button mScanQRCodeButton;

    @BindView(R.id.customer_info_label)
    TextView mCustomerInfoLabel;
    @BindView(R.id.customer_id_button)
    Button mCustomerIdButton;
    @BindView(R.id.phone_button)
    Button mPhoneButton;
    @BindView(R.id.name_button)
    Button mNameButton;
    @BindView(R.id.walk_in_button)
    Button mWalkInButton;

    @BindView(R.id.technical_label)
    TextView mTechnicalLabel;
    @BindView(R.id.id_staff_spinner)
    Spinner mSpinnerStaff;

    /**
     * Staff in the order they were received; index i here matches spinner position i + 1, because
     * the label list starts with N/A.
     */
    private List<Staff> mListStaff;
    /**
     * Spinner labels are N/A followed by each staff name, in the same order as mListStaff.
     */
    private List<String> mListStaffName;
    private ArrayAdapter<String> mSpinnerAdapter;

    @BindView(R.id.customer_view)
    View mCustomerView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.email_view)
    View mEmailView;
    @BindView(R.id.email_textView)
    TextView mEmailTextView;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.phone_view)
    View mPhoneView;
    /**
     * The host activity, set in onAttach and cleared in onDetach; onButtonPressed does nothing
     * while it is null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The button drawn as selected; selectType gives it the bordered style again before it
     * highlights the next one.
     */
    private Button mCurrentButton;
    /**
     * The field the customer search runs on: customer_id, fullname, phone or walk_in. selectType
     * sets it, and both lookups send it to findCustomer.
     */
    private String mCurrentType;
    /**
     * The order shared with POSActivity; this fragment writes customer, customerBalance, isWalkin
     * and technicianStaffId into it.
     */
    private QuickOrder mQuickOrder;

    public CashierOrderStep2Fragment() {
        // Required empty public constructor
    }

    public static CashierOrderStep2Fragment newInstance() {
        CashierOrderStep2Fragment fragment = new CashierOrderStep2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashier_order_step2, container, false);
        ButterKnife.bind(this, view);

        // Labels come from the application's translation lookup by key, not from the layout's own
        // strings.
        mFindCustomerTextView.setText(NailSpaApplication.getInstance().getStringTranslated("find_customer"));
        mScanQRCodeButton.setText(NailSpaApplication.getInstance().getStringTranslated("scan_qr_code"));
        mOrLabel.setText(NailSpaApplication.getInstance().getStringTranslated("or"));
        mCustomerInfoLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer_info"));
        mCustomerIdButton.setText(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
        mPhoneButton.setText(NailSpaApplication.getInstance().getStringTranslated("phone"));
        mNameButton.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
        mWalkInButton.setText(NailSpaApplication.getInstance().getStringTranslated("walk_in"));
        mTechnicalLabel.setText(NailSpaApplication.getInstance().getStringTranslated("technician_staff"));

        mListStaffName = new ArrayList<>();
        // Position 0 clears the technician, and other positions map back into mListStaff. Example:
        // staff [A, B] give labels [N/A, A, B], so position 2 reads mListStaff.get(1), which is B.
        mSpinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mQuickOrder.technicianStaffId = "";
                } else {
                    // Spinner position 0 is the "N/A" entry, so staff entries are shifted by one
                    mQuickOrder.technicianStaffId = String.valueOf(mListStaff.get(position - 1).staff_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the spinner now from the cache, or later when the server responds.
        getStaffList();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes attach throw at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a POSActivity, or the cast throws. mQuickOrder is read first because
        // initWidgets and selectType write into it.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        initWidgets();

        // cashier_by maps 0 to customer ID, 1 to name, 2 to phone and 3 to walk-in. Any value
        // outside 0 to 2 marks the order as walk-in, and a value outside 0 to 3 matches no case,
        // so the walk-in selection from initWidgets stays.
        int cashierBy = Utils.getSharedPreferences(getActivity()).getInt("cashier_by", 0);
        mQuickOrder.isWalkin = cashierBy < 0 || cashierBy > 2;
        switch (cashierBy) {
            case 0:
                selectType(mCustomerIdButton, 0);
                break;
            case 1:
                selectType(mNameButton, 1);
                break;
            case 2:
                selectType(mPhoneButton, 2);
                break;
            case 3:
                selectType(mWalkInButton, 3);
                break;
        }

        // Leaves the search box empty whichever type was selected above.
        mCustomerEditText.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled on any result, because scanQrCode disabled it before it launched the scanner.
        mScanQRCodeButton.setEnabled(true);
        // 111 is the request code that moveToQRScanActivity uses for the scanner.
        if (requestCode == 111) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                if (!data.getExtras().getString("code", "").isEmpty()) {
                    // Switching to customer ID mode comes first because selectType clears the box;
                    // only after that is the code filled in and looked up.
                    changeInputClick(mCustomerIdButton);
                    mCustomerEditText.setText(data.getExtras().getString("code"));
                    verifyInput();
                }
            }
        }
    }

    private void initWidgets() {
        // The keyboard's search action runs the same lookup as the find button.
        mCustomerEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyboard(getActivity());
                mCustomerEditText.clearFocus();
                verifyInput();
                return true;
            }
            return false;
        });
        // Suggestions come from server searches as the user types; see FindUserAdapter.
        FindUserAdapter adapter = new FindUserAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        mCustomerEditText.setAdapter(adapter);
        // A picked suggestion fills the box with the value for the current search field and shows
        // that customer directly, with no second lookup.
        mCustomerEditText.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            User.UserShort customer = (User.UserShort) parent.getItemAtPosition(position);
            if (mCurrentType.equalsIgnoreCase("customer_id")) {
                mCustomerEditText.setText(customer.customer_id);
            } else if (mCurrentType.equalsIgnoreCase("fullname")) {
                mCustomerEditText.setText(customer.fullname);
            } else if (mCurrentType.equalsIgnoreCase("phone")) {
                mCustomerEditText.setText(customer.phone);
            }
            showCustomerInfo(customer);
            mCustomerEditText.clearFocus();
            Utils.hideKeyboard(getActivity());
        });

        // Every new view starts in walk-in mode before the stored preference is applied.
        selectType(mWalkInButton, 3);
        mQuickOrder.isWalkin = true;
    }

    @OnClick(R.id.scan_qrcode_button)
    public void scanQrCode() {
        // Disabled so the scanner cannot be launched twice. onActivityResult, or a refused camera
        // permission, re-enables it.
        mScanQRCodeButton.setEnabled(false);
        scanQRCode();
    }

    @OnClick({R.id.customer_id_button, R.id.phone_button, R.id.name_button, R.id.walk_in_button})
    public void changeInputClick(View view) {
        // Each identifying type clears the walk-in flag; only the walk-in button sets it.
        switch (view.getId()) {
            case R.id.customer_id_button:
                selectType(mCustomerIdButton, 0);
                mQuickOrder.isWalkin = false;
                break;
            case R.id.phone_button:
                selectType(mPhoneButton, 2);
                mQuickOrder.isWalkin = false;
                break;
            case R.id.name_button:
                selectType(mNameButton, 1);
                mQuickOrder.isWalkin = false;
                break;
            case R.id.walk_in_button:
                selectType(mWalkInButton, 3);
                mQuickOrder.isWalkin = true;
                break;
        }
    }

    /**
     * When NailSpaApplication.mStaffs holds entries, builds the spinner from them. Otherwise it
     * requests the list, caches it in mStaffs for later use, and builds the spinner from the
     * response. An unsuccessful or failed request leaves the spinner as it was.
     */
    public void getStaffList() {
        if (NailSpaApplication.getInstance().mStaffs != null && NailSpaApplication.getInstance().mStaffs.size() > 0) {
            mListStaff = new ArrayList<>();
            mListStaffName = new ArrayList<>();

            mListStaffName.add("N/A");
            // Copied into a new list, so adding to or removing from mListStaff leaves the shared
            // cache unchanged.
            mListStaff.addAll(NailSpaApplication.getInstance().mStaffs);
            for (Staff staff : mListStaff) {
                mListStaffName.add(staff.getName());
            }

            mSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.default_spinner_item, mListStaffName);
            mSpinnerAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
            mSpinnerStaff.setAdapter(mSpinnerAdapter);
        } else {
            RetrofitAPI.getInstance(getActivity()).getListStaff(APIs.getApplicationId(getActivity())).enqueue(new Callback<Staff.Response>() {
                @Override
                public void onResponse(Call<Staff.Response> call, Response<Staff.Response> response) {
                    if (response.isSuccessful()) {
                        if (response.body().success) {
                            // The cache is filled here, so the next call takes the branch above
                            // without a request.
                            NailSpaApplication.getInstance().mStaffs = response.body().data;
                            mListStaff = new ArrayList<>();
                            mListStaff.addAll(NailSpaApplication.getInstance().mStaffs);

                            mListStaffName.add("N/A");
                            for (Staff staff : mListStaff) {
                                mListStaffName.add(staff.getName());
                            }

                            // The response can arrive after the fragment has left its activity. No
                            // adapter can be built without a context, so the method stops here,
                            // after the cache and label list are already updated.
                            if (getActivity() == null) {
                                return;
                            }
                            mSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.default_spinner_item, mListStaffName);
                            mSpinnerAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
                            mSpinnerStaff.setAdapter(mSpinnerAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Staff.Response> call, Throwable t) {

                }
            });
        }
    }

    @OnClick(R.id.find_customer_button)
    public void verifyInput() {
        if (mCustomerEditText.getText().toString().trim().isEmpty()) {
            mCustomerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("is_required"));
            mCustomerEditText.requestFocus();
            Utils.showKeyboard(mCustomerEditText, getActivity());
        } else {

            RetrofitAPI.getInstance(getActivity()).findCustomer(APIs.getApplicationId(getActivity()), APIs.getApplicationId(getActivity()), mCurrentType, mCustomerEditText.getText().toString().trim()).enqueue(new Callback<User.UserShort.Response>() {
                @Override
                public void onResponse(Call<User.UserShort.Response> call, Response<User.UserShort.Response> response) {
                    if (response.isSuccessful()) {
                        // Only the first match is shown. An empty result, an unsuccessful response
                        // or a network failure all show the same not-found dialog.
                        if (response.body().success && !response.body().data.isEmpty()) {
                            showCustomerInfo(response.body().data.get(0));
                        } else {
                            notFoundCustomer();
                        }
                    } else {
                        notFoundCustomer();
                    }
                }

                @Override
                public void onFailure(Call<User.UserShort.Response> call, Throwable t) {
                    notFoundCustomer();
                }
            });
        }
    }

    private void notFoundCustomer() {
        // A message-only dialog with no title and no button listener.
        Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("customer_id_not_exists"), null);
    }

    /**
     * Shows the name, and the email and phone rows only when those values are non-empty.
     */
    private void showCustomerInfo(User.UserShort customer) {
        mCustomerView.setVisibility(View.VISIBLE);
        mNameTextView.setText(customer.fullname);
        if (customer.email != null && !customer.email.isEmpty()) {
            mEmailTextView.setText(customer.email);
            mEmailView.setVisibility(View.VISIBLE);
        } else {
            mEmailView.setVisibility(View.GONE);
        }

        if (customer.phone != null && !customer.phone.isEmpty()) {
            mPhoneTextView.setText(customer.phone);
            mPhoneView.setVisibility(View.VISIBLE);
        } else {
            mPhoneView.setVisibility(View.GONE);
        }

        // The customer is stored before the balance request. customerBalance is written only on
        // success, so until the response arrives, and after any error, it keeps its earlier value
        // and only a toast reports the problem.
        mQuickOrder.customer = customer;
        RetrofitAPI.getInstance(getActivity()).getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), customer.user_id).enqueue(new Callback<User.Loyalty.Response>() {
            @Override
            public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        mQuickOrder.customerBalance = response.body().data.getBalance();
                    } else {
                        getLoyaltyError();
                    }
                } else {
                    getLoyaltyError();
                }
            }

            @Override
            public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                getLoyaltyError();
            }
        });
    }

    private void getLoyaltyError() {
        Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_customer_points"), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the scanner directly when camera permission is already held, and asks through Nammu
     * otherwise. A refusal re-enables the scan button and shows a yes/no dialog whose listener
     * calls this method again.
     */
    public void scanQRCode() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            Nammu.askForPermission(getActivity(), Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    moveToQRScanActivity();
                }

                @Override
                public void permissionRefused() {
                    mScanQRCodeButton.setEnabled(true);
                    Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("qr_camera_grants_the_permission"), (dialog, which) -> scanQRCode());
                }
            });

        } else {
            moveToQRScanActivity();
        }
    }

    private void moveToQRScanActivity() {
        // The title and description extras set the scanner screen's text, and request code 111
        // sends its result to onActivityResult.
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("search_customer"));
        intent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("scan_customer_qr_code"));
        startActivityForResult(intent, 111);
    }

    /**
     * Gives the previous button its bordered style again, highlights the new one, clears the box,
     * and sets the search field, hint, input type and find-button state for type 0 customer ID, 1
     * name, 2 phone or 3 walk-in. The type is then saved as cashier_by.
     */
    private void selectType(Button button, int type) {
        if (mCurrentButton != null) {
            mCurrentButton.setBackgroundResource(R.drawable.button_border_primary_10dp);
            mCurrentButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
        }

        mCustomerEditText.setText("");
        button.setBackgroundResource(R.drawable.button_primary_10dp);
        button.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
        switch (type) {
            case 0:
                mCurrentType = "customer_id";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mFindButton.setEnabled(true);
                break;
            case 1:
                mCurrentType = "fullname";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mFindButton.setEnabled(true);
                break;
            case 2:
                mCurrentType = "phone";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mFindButton.setEnabled(true);
                break;
            case 3:
                // Walk-in needs no lookup: the box shows WALK-IN, the find button is disabled, and
                // any customer already on the order is dropped along with its info panel.
                mCurrentType = "walk_in";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("walk_in"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mCustomerEditText.setText("WALK-IN");
                Utils.hideKeyboard(getActivity());
                mFindButton.setEnabled(false);

                if (mQuickOrder.customer != null) {
                    mQuickOrder.customer = null;
                }

                mCustomerView.setVisibility(View.GONE);
                break;
        }
        mCurrentButton = button;
        Utils.getSharedPreferences(getActivity()).edit().putInt("cashier_by", type).apply();
    }

    /**
     * Autocomplete adapter whose items come from server searches, not from a local list. getCount
     * and getItem read mData, which publishResults replaces.
     */
    private class FindUserAdapter extends ArrayAdapter<User.UserShort> implements Filterable {

        private ArrayList<User.UserShort> mData = new ArrayList<>();

        FindUserAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public User.UserShort getItem(int position) {
            return mData.get(position);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        Call<User.UserShort.Response> call = RetrofitAPI.getInstance(getActivity()).findCustomer(APIs.getApplicationId(getActivity()), APIs.getApplicationId(getActivity()), mCurrentType, constraint.toString());
                        ArrayList<User.UserShort> found = new ArrayList<>();
                        try {
                            User.UserShort.Response response = call.execute().body();
                            // body is null for unsuccessful HTTP responses
                            if (response != null && response.data != null) {
                                found = response.data;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Keeps the previous mData when no values came back. Zero results invalidate
                    // the dropdown, and any other count refreshes it.
                    if (results != null && results.values != null) {
                        mData = (ArrayList<User.UserShort>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    /**
     * Implemented by the host; onButtonPressed forwards a Uri through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
