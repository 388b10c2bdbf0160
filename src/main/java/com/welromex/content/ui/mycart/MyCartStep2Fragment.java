/*
 * Runs the second checkout step, where the customer chooses how many points to spend against the
 * bill and sees the coupons fetched from the server. When the view is created it reads the user's
 * balance into mTotalPayable and the cart's amount to pay into mAmountBill. A text watcher and a
 * Done-key handler then keep the typed points within both limits and update the amount still to
 * pay. The coupon list arrives asynchronously, goes to the adapter and is written into the cart.
 * The back and next buttons write the parsed points into the cart before the host MyCartActivity
 * switches step, so the host must be that activity and must also implement
 * OnFragmentInteractionListener.
 */
package com.welromex.content.ui.mycart;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import com.welromex.content.object.CouponList;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCartStep2Fragment extends Fragment {
    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;

    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;

    @BindView(R.id.i_want_to_pay_editText)
    EditText mWantToPayEditText;

    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;

    @BindView(R.id.total_payable_label)
    TextView mTotalPayLabel;
    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;
    @BindView(R.id.my_coupons_label)
    TextView mMyCounponsLabel;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;
    @BindView(R.id.want_to_label)
    TextView mWantLabel;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.original_bill_textView)
    TextView mOriginalBillTextView;
    @BindView(R.id.original_bill_label)
    TextView mOriginalBillLabel;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    private CouponAdapter mCouponAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Null until the first successful coupon response; after that it holds either the server's
     * list or a one-item list.
     */
    private List<Coupon> mCouponList;
    /**
     * Set from the cart's amount to pay on every view creation; it is the upper limit on points
     * that the watcher applies.
     */
    private float mAmountBill;

    /**
     * Holds the user's balance; it stays 0 when loadMyPoints finds no network, and then the
     * watcher forces any positive entry back to 0.
     */
    private float mTotalPayable = 0;

    public MyCartStep2Fragment() {
    }

    /**
     * Takes no arguments: all data comes from the host activity's cart and the application object.
     */
    public static MyCartStep2Fragment newInstance() {
        return new MyCartStep2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_cart_step2, container, false);
        ButterKnife.bind(this, view);
        // Setup runs only when the field holds no text or exactly "0". loadMyPoints writes "0"
        // into the field before the watcher is attached, so that first value is not clamped.
        if (mWantToPayEditText.getText().toString().isEmpty() || mWantToPayEditText.getText().toString().equalsIgnoreCase("0")) {
            setLanguage();
            loadMyPoints();
            mWantToPayEditText.addTextChangedListener(new CashierNumberTextWatcher(mWantToPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
            // On Done it fills an empty field with "0" and caps an entry above the balance by
            // copying the total-payable text, which holds the formatted balance. Only Done is
            // consumed; other actions return false so the default handling still runs.
            mWantToPayEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mWantToPayEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    if (mWantToPayEditText.getText().toString().isEmpty()) {
                        mWantToPayEditText.setText("0");
                    } else if (Utils.parseNumber(mWantToPayEditText.getText().toString()) > mTotalPayable) {
                        mWantToPayEditText.setText(mTotalPayTextView.getText());
                    }
                    return true;
                }
                return false;
            });
        }
        // This runs on every view creation, even when the setup block is skipped, so the bill
        // limit follows the cart each time the step is shown.
        mAmountBill = ((MyCartActivity) getActivity()).getMyCart().getAmountToPay();

        mOriginalBillTextView.setText(Utils.formatNumber(((MyCartActivity) getActivity()).getMyCart().getTotalBill()));
        mAmountPayTextView.setText(Utils.formatNumber(mAmountBill));

        return view;
    }

    /**
     * Forwards only while a listener is attached, that is, between onAttach and onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time rather than on
        // first use.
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
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the typed points in the cart before going back, so the choice is kept when the user
     * returns to this step.
     */
    @OnClick(R.id.back_button)
    public void backStep() {
        ((MyCartActivity) getActivity()).getMyCart().setUsingPoints(Utils.parseNumber(mWantToPayEditText.getText().toString()));
        ((MyCartActivity) getActivity()).showStep1Fragment();
    }

    /**
     * Step 3 reads getUsingPoints to show the amount left and to build its QR content, so
     * setUsingPoints must run before the switch.
     */
    @OnClick(R.id.next_button)
    public void nextStep() {
        ((MyCartActivity) getActivity()).getMyCart().setUsingPoints(Utils.parseNumber(mWantToPayEditText.getText().toString()));
        ((MyCartActivity) getActivity()).showStep3Fragment();
    }

    /**
     * The total-payable and my-points templates get the points string substituted by
     * String.format; the second one has " :" appended first.
     */
    private void setLanguage() {
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
                NailSpaApplication.getInstance().getPointsString()));
        mMyPointLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("my_s") + " :",
                NailSpaApplication.getInstance().getPointsString()));
        mMyCounponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("my_coupon") + ":");
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
        mWantLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mOriginalBillLabel.setText(NailSpaApplication.getInstance().getStringTranslated("original_bill_value"));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
    }

    /**
     * Offline, only the points view changes, to a connect message; the field, the total view and
     * mTotalPayable are left untouched and no coupons are requested.
     */
    private void loadMyPoints() {
        if (Utils.isNetworkAvailable(getActivity())) {
            mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
            String balance = Utils.formatNumber(mTotalPayable);
            mMyPointsTextView.setText(balance);
            mTotalPayTextView.setText(balance);
            mWantToPayEditText.setText("0");
            loadCouponFromServer();
        } else {
            mMyPointsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"));
        }
    }

    /**
     * Sets both the total view and the field to the full balance. If the watcher is attached, the
     * new field text passes through it and is cut to the bill: with balance 300 and bill 200, the
     * field ends at 200 and the amount to pay at "0".
     */
    public void calculatorWantPay() {
        mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
        String bonusStr = Utils.formatNumber(mTotalPayable + 0);
        mTotalPayTextView.setText(bonusStr);
        mWantToPayEditText.setText(bonusStr);
    }

    private void loadCurrentCoupons() {
        // The cart holds the shown coupons, so the ones ticked here are the cart's coupons.
        ((MyCartActivity) getActivity()).getMyCart().setCoupons(mCouponList);
    }

    /**
     * The request is sent asynchronously with the application id and the user id turned into a
     * String. The progress dialog is dismissed on every reply and on failure, including replies
     * where the list is left as it was.
     */
    private void loadCouponFromServer() {
        RetrofitAPI.getInstance(getActivity()).getCouponByCustomer(APIs.getApplicationId(getActivity()), NailSpaApplication.getInstance().getUser_2().getId() + "").enqueue(new Callback<CouponList>() {
            @Override
            public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                if (response.isSuccessful() && response.body().success) {
                    List<Coupon> coupons = response.body().coupons;
                    // A null or empty list becomes a list holding one new Coupon, so after a
                    // successful reply the list view always has at least one row.
                    if (coupons != null && !coupons.isEmpty()) {
                        mCouponList = coupons;
                    } else {
                        mCouponList = new ArrayList<>();
                        mCouponList.add(new Coupon());
                    }
                    // A new adapter is built for each reply; it also receives this fragment.
                    mCouponAdapter = new CouponAdapter(getActivity(), mCouponList, MyCartStep2Fragment.this);
                    mCouponsListView.setAdapter(mCouponAdapter);
                    loadCurrentCoupons();
                }
                ((MyCartActivity) getActivity()).dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CouponList> call, Throwable t) {
                ((MyCartActivity) getActivity()).dismissProgressDialog();
            }
        });

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reads the fragment's fields directly and lets NumberTextWatcher handle the text before
     * clamping it against the balance and the bill.
     */
    private class CashierNumberTextWatcher extends NumberTextWatcher {
        CashierNumberTextWatcher(EditText editText, String formatDigitString) {
            super(editText, formatDigitString);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Treats an empty field as 0 so that parsing always gets a number.
            float points = Utils.parseNumber(mWantToPayEditText.getText().toString().isEmpty() ? "0" : mWantToPayEditText.getText().toString());
            // Above the balance: with balance 300, bill 500 and 400 typed, the field becomes 300
            // and the amount to pay 200. The setText call runs the attached watchers again on the
            // new text.
            if (points > mTotalPayable) {
                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                float amount = mAmountBill - mTotalPayable;
                // A balance larger than the bill would give a negative amount, for example bill
                // 200 and balance 300, so the amount is floored at 0.
                if (amount < 0)
                    amount = 0;
                mAmountPayTextView.setText(Utils.formatFloat(amount));
            } else if (points > mAmountBill) {
                mWantToPayEditText.setText(Utils.formatFloat(mAmountBill));
                mAmountPayTextView.setText("0");
            } else
                mAmountPayTextView.setText(Utils.formatNumber(mAmountBill - points));

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }
    }
}
