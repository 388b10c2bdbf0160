/*
 * Lets a cashier find a customer in one of four modes (customer id, full name, phone or walk-in)
 * and hand the result to the hosting CashierActivity. selectType sets the mode string, input type
 * and hint, and saves the choice under "cashier_by" so onCreateView can restore it. The find
 * button, the keyboard search action and a dropdown pick all go through verifyInput. A walk-in
 * goes straight to the activity, and a value of length 8 or 2 requests that customer's bill. Any
 * other value runs FindUserAdapter's filter, which queries the server and fills the dropdown.
 */
package com.welromex.content.ui.loyalty;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

public class CashierScanFragment extends Fragment {

    /**
     * Host activity, cast in onAttach and cleared in onDetach; onButtonPressed forwards only while
     * it is set.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.customer_id_button)
    Button mCustomerIdButton;

    @BindView(R.id.phone_button)
    Button mPhoneButton;

    @BindView(R.id.name_button)
    Button mNameButton;

    @BindView(R.id.walk_in_button)
    Button mWalkInButton;

    @BindView(R.id.find_customer_button)
    Button mFindButton;

    @BindView(R.id.customer_id_ediText)
    AutoCompleteTextView mCustomerEditText;

    /**
     * Mode button that is currently highlighted, set back to the bordered style when another mode
     * is chosen; null until the first selectType call.
     */
    private Button mCurrentButton;
    /**
     * Search field sent to the server with each query and tested by verifyInput; one of
     * "customer_id", "fullname", "phone" or "walk_in" once selectType has run.
     */
    private String mCurrentType;

    /**
     * Dropdown adapter whose rows come from a server search instead of a local list, so getCount
     * and getItem read mData rather than the ArrayAdapter's own storage.
     */
    private class FindUserAdapter extends ArrayAdapter<User.UserShort> implements Filterable {

        /**
         * Current suggestions; publishResults replaces the whole list and never merges into it.
         */
        private ArrayList<User.UserShort> mData = new ArrayList<>();

        FindUserAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount () {
            return mData.size();
        }

        @Override
        public User.UserShort getItem (int position) {
            return mData.get(position);
        }

        @Override
        public Filter getFilter () {
            return new Filter() {
                // performFiltering runs on the Filter's worker thread, which is why the Retrofit
                // call can block with execute().
                @Override
                protected FilterResults performFiltering (CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns FilterResults with null values and count 0, which
                    // publishResults treats as no results without replacing mData.
                    if (constraint != null) {
                        Call<User.UserShort.Response> call = RetrofitAPI.getInstance(getActivity())
                                .findCustomer(APIs.getApplicationId(getActivity()),
                                        APIs.getApplicationId(getActivity()),
                                        mCurrentType,
                                        constraint.toString());
                        // On IOException or a missing response body, no results are published.
                        ArrayList<User.UserShort> data = new ArrayList<>();
                        try {
                            User.UserShort.Response body = call.execute().body();
                            if (body != null) {
                                data = body.data;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // count mirrors the list size, and publishResults branches on it.
                        filterResults.values = data;
                        filterResults.count = data.size();
                    }
                    return filterResults;
                }

                // Runs on the UI thread with whatever performFiltering produced.
                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults (CharSequence constraint, FilterResults results) {
                    // mData is kept when values is null, so the old rows stay while the dropdown
                    // is invalidated below.
                    if (results != null && results.values != null) {
                        mData = (ArrayList<User.UserShort>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                        mCustomerEditText.setError(null);
                    } else {
                        notifyDataSetInvalidated();
                        // The no-result error appears only for queries longer than one character,
                        // except length 8 and the "WALK-IN" text that selectType writes; for
                        // example "ab" with no matches is flagged, while "a" and "12345678" are
                        // not.
                        if (constraint != null && constraint.length() > 1 && constraint.length() != 8 && !constraint.toString().equalsIgnoreCase("WALK-IN")) {
                            mCustomerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("no_result_found"));
                        }
                    }
                }
            };
        }
    }

    public static CashierScanFragment newInstance() {
        CashierScanFragment fragment = new CashierScanFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashier_scan, container, false);
        ButterKnife.bind(this, view);

        // Restores the last mode saved by selectType; stored values 0 to 3 map to customer id,
        // name, phone and walk-in, the same numbering that changeInputClick uses.
        int type = Utils.getSharedPreferences(getActivity()).getInt("cashier_by", 0);
        switch (type) {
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

        // Attaches the search action and the dropdown adapter; verifyInput later casts the field's
        // adapter to FindUserAdapter, so that cast depends on this call.
        initWidgets();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show keyboard
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open and focuses the input each time the fragment resumes;
        // onPause hides it again.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        manager.showSoftInput(mCustomerEditText, 0);
        mCustomerEditText.requestFocus();

        // Resets the application-wide mCashierUsedPoint to -1 on every resume.
        NailSpaApplication.getInstance().mCashierUsedPoint = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }

    @OnClick({R.id.find_customer_button, R.id.scan_qrcode_button})
    public void onClick(View view) {
        // The find button runs the same check as the keyboard search action; the scan button hands
        // off to the host's QR scanner by casting the host to CashierActivity.
        switch (view.getId()) {
            case R.id.find_customer_button:
                verifyInput();
                break;

            case R.id.scan_qrcode_button:
                ((CashierActivity) getActivity()).scanQRCode();
                break;
        }
    }

    @OnClick({R.id.customer_id_button, R.id.phone_button, R.id.name_button, R.id.walk_in_button})
    public void changeInputClick(View view) {
        // Mode numbers do not follow button order: phone is 2 and name is 1, matching the values
        // onCreateView reads back.
        switch (view.getId()) {
            case R.id.customer_id_button:
                selectType(mCustomerIdButton, 0);
                break;

            case R.id.phone_button:
                selectType(mPhoneButton, 2);
                break;

            case R.id.name_button:
                selectType(mNameButton, 1);
                break;

            case R.id.walk_in_button:
                selectType(mWalkInButton, 3);
        }
    }

    private void initWidgets() {

        mCustomerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false leaves other actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCustomerEditText.clearFocus();
                    verifyInput();
                    return true;
                }
                return false;
            }
        });

        // simple_dropdown_item_1line shows each UserShort as the text of its toString.
        mCustomerEditText.setAdapter(new FindUserAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line));
        mCustomerEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen entry's customer_id replaces the typed text and is verified at once,
                // so a pick goes ahead without pressing find.
                User.UserShort item = (User.UserShort) adapterView.getItemAtPosition(position);
                mCustomerEditText.setText(item.customer_id);
                mCustomerEditText.setError(null);
                verifyInput();
            }
        });
    }

    private void selectType(Button button, int type) {
        // Restore the previously highlighted button before styling the new one.
        if (mCurrentButton != null) {
            mCurrentButton.setBackgroundResource(R.drawable.button_border_primary_10dp);
            mCurrentButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
        }

        // Clears the previous query so text typed for one mode is not searched under another.
        mCustomerEditText.setText("");

        button.setBackgroundResource(R.drawable.button_primary_10dp);
        button.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));

        switch (type) {
            case 0:
                mCurrentType = "customer_id";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mCustomerEditText.setEnabled(true);
                mFindButton.setText(NailSpaApplication.getInstance().getStringTranslated("find_customer"));
                break;

            case 1:
                mCurrentType = "fullname";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mCustomerEditText.setEnabled(true);
                mFindButton.setText(NailSpaApplication.getInstance().getStringTranslated("find_customer"));
                break;

            case 2:
                mCurrentType = "phone";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mCustomerEditText.setEnabled(true);
                mFindButton.setText(NailSpaApplication.getInstance().getStringTranslated("find_customer"));
                break;

            case 3:
                mCurrentType = "walk_in";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("walk_in"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Walk-in needs no query: the field shows fixed text and is disabled, and
                // verifyInput ignores its contents in this mode.
                mCustomerEditText.setText("WALK-IN");
                mCustomerEditText.setError(null);
                mCustomerEditText.setEnabled(false);

                // The find button label changes only when the host's mRequestCustomer is set;
                // otherwise it keeps its previous text.
                if (((CashierActivity) getActivity()).mRequestCustomer) {
                    mFindButton.setText(NailSpaApplication.getInstance().getStringTranslated("customer_is_walkin"));
                }
                break;
        }

        mCurrentButton = button;

        // Saved asynchronously with apply() and read back by onCreateView.
        Utils.getSharedPreferences(getActivity()).edit().putInt("cashier_by", type).apply();
    }

    private void verifyInput () {
        // Walk-in skips the text entirely; the host's mRequestCustomer flag decides which of its
        // two walk-in handlers runs.
        if (mCurrentType.equalsIgnoreCase("walk_in")) {
            if (((CashierActivity) getActivity()).mRequestCustomer) {
                ((CashierActivity) getActivity()).responseWalkIn();
            } else {
                ((CashierActivity) getActivity()).cashierForWalkin();
            }
        } else {
            String value = mCustomerEditText.getText().toString();
            // A value of exactly 8 or 2 characters counts as a direct lookup and goes to
            // getBillOfCustomer with an empty second argument; for example "12345678" fetches the
            // bill, while "abcde" (5 characters) runs the server search and fills the dropdown
            // instead.
            if (value.length() == 8 || value.length() == 2) {
                Utils.hideKeyboard(getActivity());
                ((CashierActivity) getActivity()).getBillOfCustomer(value, "");
            } else {
                ((FindUserAdapter) mCustomerEditText.getAdapter()).getFilter().filter(mCustomerEditText.getText().toString());
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so onButtonPressed does nothing after the fragment leaves its host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
