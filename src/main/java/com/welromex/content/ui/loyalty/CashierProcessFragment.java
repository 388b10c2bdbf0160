/*
 * Shows a scanned customer's point balance and coupons, lets the cashier enter the original bill
 * value and how many points to spend, shows the amount still to pay, and submits the sale to the
 * server. The host activity hands the customer data in through setCashierData, and onStart copies
 * it into the views through loadCustomerInfo. Two number text watchers recompute the payable
 * amount on every edit. processCashier turns the chosen coupons and the selected services into
 * request strings and posts them with Retrofit. Each result dialog either returns to the scan
 * screen through CashierActivity or lets the cashier retry.
 */
package com.welromex.content.ui.loyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CouponAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a CashierActivity, because several methods cast getActivity() to it. It must
 * also implement OnFragmentInteractionListener, or onAttach throws.
 */
public class CashierProcessFragment extends Fragment {
    public CashierProcessFragment() {
        // Required empty public constructor
    }

    public static CashierProcessFragment newInstance() {
        return new CashierProcessFragment();
    }

    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.restart_label)
    TextView mRestartLabel;
    @BindView(R.id.cancel_label)
    TextView mCancelLabel;
    @BindView(R.id.process_label)
    TextView mProcessLabel;
    @BindView(R.id.detail_bill_button)
    Button mDetailBillButton;

    /**
     * One handler serves every button, chosen by view id. Detail bill is started from the activity
     * with request code 22, the same code that onActivityResult below checks for.
     */
    @OnClick({R.id.wow_points_view, R.id.restart_button, R.id.cancel_button, R.id.process_button, R.id.detail_bill_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wow_points_view:
                showDetailPoints();
                break;
            case R.id.restart_button:
                // The original bill field is cleared before going back to the scan screen, so that
                // value is not left behind once this fragment's view is shown again.
                mOriginalEditText.setText("");
                ((CashierActivity) getActivity()).showScanFragment();
                break;

            case R.id.cancel_button:
                getActivity().finish();
                break;
            case R.id.process_button:
                processCashier();
                break;
            case R.id.detail_bill_button:
                Intent intent = new Intent(getActivity(), DetailBillActivity.class);
                getActivity().startActivityForResult(intent, 22);
                break;
        }
    }

    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.customer_coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.customer_coupons_label)
    TextView mCouponsLabel;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;

    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;

    @BindView(R.id.i_want_to_pay_label)
    TextView mWantToPayLabel;
    @BindView(R.id.i_want_to_pay_ediText)
    EditText mIWantPayEditText;

    @BindView(R.id.original_bill_label)
    TextView mOriginalBillLabel;
    @BindView(R.id.original_bill_value_editText)
    EditText mOriginalEditText;

    /**
     * While false, edits to the original bill field do not trigger a recalculation.
     * onActivityResult sets it to false around its own setText and restores it after a delay.
     */
    private boolean enableOriginalWatcher = true;

    /**
     * Call this before the fragment starts, because onStart reads these fields in
     * loadCustomerInfo. An id of 0 means no cart, and processCashier then uses the proceedCashier
     * overload without a cart id.
     */
    public void setCashierData(int id, String customerId, float balance,  List<Coupon> coupons, float amountToPay, float pointToPay){
        mCartId = id;
        mCustomerId = customerId;
        mBalance = balance;
        mCoupons = coupons;
        mAmount = amountToPay;
        mUsingPoint = pointToPay;
    }



    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;

    @BindView(R.id.wow_point_textView)
    TextView mWowPointTextView;
    @BindView(R.id.points_label)
    TextView mPointsLabel;

    @BindView(R.id.process_button)
    Button mProcessButton;

    private OnFragmentInteractionListener mListener;

    private String mCustomerId = "";
    private float mBalance = 0;
    private int mCartId;
    private float mAmount;
    private float mUsingPoint;
    private float mTotalPoints = 0;
    private List<Coupon> mCoupons;
    /**
     * Set when the detail bill screen returns a total. onStart then skips loadCustomerInfo, so the
     * points already entered are not reset to mUsingPoint.
     */
    public boolean isActivityCallBack = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only for onButtonPressed and is dropped again in onDetach.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setLanguage must run after ButterKnife.bind, because it writes to the bound label views.
        View v = inflater.inflate(R.layout.fragment_cashier_process_backup, container, false);
        ButterKnife.bind(this, v);
        setLanguage();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 22) {
                if (data != null) {
                    // The watcher is switched off so that setText does not start a second
                    // recalculation. The amount is instead recalculated once, explicitly, just
                    // below. The Handler posts to the current (main) looper and turns the watcher
                    // back on 500 ms later.
                    enableOriginalWatcher = false;
                    mAmount = data.getFloatExtra("totals", 0);
                    isActivityCallBack = true;
                    mOriginalEditText.setText(Utils.formatFloat(mAmount));
                    calculateAndShowAmount();
                    new Handler().postDelayed(() -> enableOriginalWatcher = true, 500);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail bill button is shown only when the company profile's services type is
        // non-zero.
        if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() != 0)
            mDetailBillButton.setVisibility(View.VISIBLE);
        else
            mDetailBillButton.setVisibility(View.GONE);

        // Without a customer id nothing can be billed, so the dialog sends the cashier back to the
        // scan screen when dismissed.
        if (mCustomerId.isEmpty()){
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialogInterface, i) -> ((CashierActivity)getActivity()).showScanFragment());
        }



        // Both fields use the company's digit format string. Their watchers keep the payable
        // amount up to date as the cashier types.
        mIWantPayEditText.addTextChangedListener(new CashierNumberTextWatcher(mIWantPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        mOriginalEditText.addTextChangedListener(new OriginalBillNumberTextWatcher(mOriginalEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));

        mIWantPayEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                mIWantPayEditText.clearFocus();
                Utils.hideKeyboard(getActivity());

                // When Done is pressed, an empty field becomes "0" and a value above the available
                // points is lowered to the limit. For example, with 120 points available, an entry
                // of 150 becomes 120.
                if (mIWantPayEditText.getText().toString().isEmpty())
                    mIWantPayEditText.setText("0");
                else {
                    float payValue = Utils.parseNumber(mIWantPayEditText.getText().toString());
                    if (payValue > mTotalPoints)
                        mIWantPayEditText.setText(Utils.formatFloat(mTotalPoints));
                }
                return true;
            }
            return false;
        });

        mOriginalEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                mOriginalEditText.clearFocus();
                Utils.hideKeyboard(getActivity());

                // Only the empty case is handled here. Recalculation is left to
                // OriginalBillNumberTextWatcher.
                if (mOriginalEditText.getText().toString().isEmpty())
                    mOriginalEditText.setText("0");
                return true;
            }
            return false;
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // On a normal start the customer data is loaded again, which also resets both input fields
        // from mAmount and mUsingPoint.
        if (!isActivityCallBack)
            loadCustomerInfo();
    }

    private void setLanguage(){
        // The point unit name from the application is inserted into the translated templates.
        mPointsLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("my_s"), NailSpaApplication.getInstance().getPointsString()));
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
        mCustomerIdLabel.setText(String.format(Locale.getDefault(), "%s: ", NailSpaApplication.getInstance().getStringTranslated("customer_id")));
        mCouponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer_coupons_"));
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
        mWantToPayLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));
        mOriginalBillLabel.setText(NailSpaApplication.getInstance().getStringTranslated("original_bill_value"));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
        mProcessLabel.setText(NailSpaApplication.getInstance().getStringTranslated("process"));
        mRestartLabel.setText(NailSpaApplication.getInstance().getStringTranslated("restart"));
        mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mDetailBillButton.setText(NailSpaApplication.getInstance().getStringTranslated("detail_bill"));
    }

    private class CashierNumberTextWatcher extends NumberTextWatcher{

        CashierNumberTextWatcher(EditText editText, String mode) {
            super(editText, mode);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            super.beforeTextChanged(charSequence, i, i1, i2);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            super.onTextChanged(charSequence, i, i1, i2);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // The setText inside this callback runs the watcher again. On that second pass the
            // value equals mTotalPoints, is no longer greater, and the recursion stops.
            if (Utils.parseNumber(mIWantPayEditText.getText().toString()) > mTotalPoints)
                mIWantPayEditText.setText(Utils.formatFloat(mTotalPoints));

            calculateAndShowAmount(mIWantPayEditText.getText().toString(), mOriginalEditText.getText().toString());
        }
    }

    private class OriginalBillNumberTextWatcher extends NumberTextWatcher{

        OriginalBillNumberTextWatcher(EditText editText, String mode) {
            super(editText, mode);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            super.beforeTextChanged(charSequence, i, i1, i2);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            super.onTextChanged(charSequence, i, i1, i2);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // Skipped while onActivityResult is writing a returned total into the field, because
            // that path recalculates on its own.
            if (enableOriginalWatcher)
                calculateAndShowAmount(mIWantPayEditText.getText().toString(), mOriginalEditText.getText().toString());

        }
    }

    /**
     * Reads both current field texts. Used after the detail bill total has been written into the
     * original bill field.
     */
    private void calculateAndShowAmount(){
        calculateAndShowAmount(mIWantPayEditText.getText().toString(), mOriginalEditText.getText().toString());
    }

    private void calculateAndShowAmount(String pay, String original){
        calculateAndShowAmount(Utils.parseNumber(pay), Utils.parseNumber(original));
    }

    /**
     * The payable amount is the original bill minus the points used, and never less than zero. For
     * example, original 50 with 20 points gives 30, while 60 points gives 0. Points and bill value
     * are compared one to one.
     */
    private void calculateAndShowAmount(float pay, float original){
        float payable = 0;
        if (pay < original)
            payable = original - pay;

        mAmountPayTextView.setText(Utils.formatNumber(payable));
    }



    private void loadCustomerInfo(){
        //info
        mCustomerIdTextView.setText(mCustomerId);
        //wow point
        mWowPointTextView.setText(Utils.formatNumber(mBalance));
        // An empty coupon list gets one blank Coupon, so the list view always shows at least one
        // row. The empty list is the same list object that setCashierData received, so it is
        // changed in place.
        if (mCoupons == null){
            mCoupons = new ArrayList<>();
            mCoupons.add(new Coupon());
        }
        else if(mCoupons.isEmpty())
            mCoupons.add(new Coupon());

        CouponAdapter couponAdapter = new CouponAdapter(getActivity(), mCoupons, this);
        mCouponsListView.setAdapter(couponAdapter);

        // The points limit is simply the balance. Coupons do not change it here.
        mTotalPoints = mBalance;

        // Each setText fires that field's watcher, so the payable amount is recomputed from these
        // starting values.
        mOriginalEditText.setText(Utils.formatFloat(mAmount));
        mIWantPayEditText.setText(Utils.formatFloat(mUsingPoint));

        //total point payable
        mTotalPayTextView.setText(Utils.formatNumber(mTotalPoints));
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the points limit to the balance, zeroes the points field, and recomputes the payable
     * amount, which then equals the original bill.
     */
    public void calculatorWantPay(){
        float totals = 0;
        totals += mBalance;

        mTotalPoints = totals;

        mTotalPayTextView.setText(Utils.formatNumber(totals));

        mIWantPayEditText.setText(Utils.formatNumber(0f));
        calculateAndShowAmount(mIWantPayEditText.getText().toString(), mOriginalEditText.getText().toString());
    }


    private void processCashier(){
        // The button is disabled and the progress dialog is shown until a response or failure
        // arrives.
        showProcessing(true);
        //get coupon
        String couponIds = "";
        // Ids of the chosen coupons are joined with commas. For example, chosen coupons 3 and 7
        // give "3,7,", and the trailing comma is then cut to leave "3,7". With no coupon chosen
        // the string stays empty.
        for (Coupon coupon : mCoupons){
            if (coupon.isChoosed())
                couponIds += coupon.getCouponId() + ",";
        }

        if (couponIds.length() > 1)
            couponIds = couponIds.substring(0, couponIds.length() - 1);
        //get service array
        String json_str = "{";
        // Each selected service becomes one JSON entry keyed by its id, holding price as a string
        // and amount and unit as numbers. Locale.US keeps the integer formatting independent of
        // the device locale. If no service is selected, the lone "{" is not trimmed and the result
        // is "{}".
        for (Service service : NailSpaApplication.getInstance().getServices()){
            if (service.getCountSelected() > 0)
                json_str += String.format(Locale.US, "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},", service.getId(),Utils.formatFloat(service.getValue(true)), service.getCountSelected(), service.getUnitCount());
        }
        if (json_str.length() > 1)
            json_str = json_str.substring(0, json_str.length() - 1);
        json_str+= "}";

        Call<CartData.BillResponse> billCall;
        // The amounts are read back from the views, including the formatted payable text, so they
        // match what the cashier sees.
        if (mCartId != 0)
            billCall = RetrofitAPI.getInstance(getActivity()).proceedCashier(APIs.getApplicationId(getActivity()), NailSpaApplication.getInstance().getUser_2().getId(), mCustomerId, couponIds, Utils.parseNumber(mOriginalEditText.getText().toString()), Utils.parseNumber(mIWantPayEditText.getText().toString()), Utils.parseNumber(mAmountPayTextView.getText().toString()), json_str, mCartId, mCustomerId, NailSpaApplication.getInstance().getUser_2().getId());
        else
            billCall = RetrofitAPI.getInstance(getActivity()).proceedCashier(APIs.getApplicationId(getActivity()), NailSpaApplication.getInstance().getUser_2().getId(), mCustomerId, couponIds, Utils.parseNumber(mOriginalEditText.getText().toString()), Utils.parseNumber(mIWantPayEditText.getText().toString()), Utils.parseNumber(mAmountPayTextView.getText().toString()), json_str, NailSpaApplication.getInstance().getUser_2().getId(), mCustomerId);

        billCall.enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(Call<CartData.BillResponse> call, Response<CartData.BillResponse> response) {
                // Checking getActivity() for null skips the callback when the fragment is no
                // longer attached, because the dialogs and casts below need the activity.
                if (getActivity() == null)
                    return;
                // Success requires an HTTP success status, a response body, and a true success
                // flag. Anything else goes to processError.
                if (response.isSuccessful() && response.body() != null && response.body().success){
                    showProcessing(false);
                    // If building the message with the returned balance throws, a generic success
                    // dialog is shown instead. Both dialogs clear the bill field and return to the
                    // scan screen.
                    try {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"), String.format(NailSpaApplication.getInstance().getStringTranslated("cashier_successfully"), NailSpaApplication.getInstance().getPointsString(), Utils.formatNumber(response.body().getBalance())), (dialogInterface, i) -> {
                            mOriginalEditText.setText("");
                            ((CashierActivity)getActivity()).showScanFragment();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                (dialogInterface, i) -> {
                                    mOriginalEditText.setText("");
                                    ((CashierActivity)getActivity()).showScanFragment();
                                });
                    }
                }else
                    processError();
            }

            @Override
            public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                // Network and conversion failures take the same path as a rejected response.
                if (getActivity() == null)
                    return;
                processError();
            }
        });
    }

    /**
     * This re-enables the process button so the cashier can retry. The dialog has no click action,
     * so the fragment stays on screen.
     */
    private void processError(){
        showProcessing(false);
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Keeping the button disabled while a request is in flight stops a second submission of the
     * same bill.
     */
    private void showProcessing(boolean showing){
        mProcessButton.setEnabled(!showing);
        if (showing)
            ((CashierActivity)getActivity()).showProgressDialog();
        else
            ((CashierActivity)getActivity()).dismissProgressDialog();
    }

    /**
     * Opens the points detail screen for this customer, passing the id under the key "c_id".
     */
    public void showDetailPoints(){
        Intent intent = new Intent(getActivity(), DetailPointsActivity.class);
        intent.putExtra("c_id", mCustomerId);
        startActivity(intent);
    }

    /**
     * Forwards the uri to the host, but only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
