/*
 * Shows the user's loyalty balance and coupons, and a QR code that encodes a payment request.
 * onActivityCreated sets up the amount field's formatter and its Done handling, then loads the
 * balance and the coupons. Both paths end in loadCodeString, which rebuilds the QR text from the
 * customer id, the amount to pay and the chosen coupons. mTotalPayable caps the amount the user
 * types, and mCouponList feeds both the adapter and the QR text. User data lives on
 * NailSpaApplication's user object, where a credit of -1 makes loadMyPoints fetch the totals from
 * the server.
 */
package com.welromex.content.ui.fragment.menu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CouponAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;

    @BindView(R.id.i_want_to_pay_editText)
    EditText mWantToPayEditText;

    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;

    @BindView(R.id.total_payable_label)
    TextView mTotalPayLabel;

    @BindView(R.id.user_info_view)
    UserInfoView mUserInfoView;


    private CouponAdapter mCouponAdapter;
    /**
     * Balance in points last read from the user object; it caps the typed amount and is used in
     * its place when the amount parses to zero.
     */
    private float mTotalPayable = 0;

    /**
     * Stays null until the first successful coupon response, so loadCodeString checks it before
     * iterating.
     */
    private List<Coupon> mCouponList;

    public LoyaltyFragment() {
        // Required empty public constructor
    }

    public static LoyaltyFragment newInstance() {
        return new LoyaltyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_loyalty, container, false);
        ButterKnife.bind(this, v);

        // Sets the bound label, so it must run after ButterKnife.bind.
        setLanguage();

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Formats the typed text using the digit format string from the company profile.
        mWantToPayEditText.addTextChangedListener(new NumberTextWatcher(mWantToPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));

        mWantToPayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mWantToPayEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    // On Done, an empty field becomes 0, and an amount above the balance is
                    // replaced by the displayed balance text; for example, with a balance of 500,
                    // typing 800 resets the field to the shown 500. The QR code is then rebuilt.
                    if (mWantToPayEditText.getText().toString().isEmpty()) {
                        mWantToPayEditText.setText("0");
                    } else if (Utils.parseNumber(mWantToPayEditText.getText().toString()) > mTotalPayable) {
                        mWantToPayEditText.setText(mTotalPayTextView.getText());
                    }

                    loadCodeString();
                    return true;
                } else {
                    return false;
                }
            }
        });

        loadMyPoints();
        loadCouponFromServer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setLanguage() {
        // The translated template gets the points wording through String.format.
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));

    }

////////////////////////////////////LOYALTY POINTS
    private void loadCodeString() {
        String codeString;

        float amount = Utils.parseNumber(mWantToPayEditText.getText().toString());
        // A zero amount means paying the whole balance: with a balance of 500 and the field at 0,
        // the code carries 500.0.
        if (amount == 0) amount = mTotalPayable;

        // The format is customerId;amount; followed by each chosen coupon id and a semicolon; for
        // example, customer 42 paying 120.0 with coupons 7 and 9 chosen gives 42;120.0;7;9;.
        codeString = NailSpaApplication.getInstance().getUser_2().getCustomerId() + ";" + amount + ";";
        // Coupons may not be loaded yet
        if (mCouponList != null) {
            for (Coupon coupon : mCouponList) {
                if (coupon.isChoosed()) codeString += coupon.getId() + ";";
            }
        }

        mUserInfoView.showQRCode(codeString);

    }

    private void loadMyPoints() {
        // Without a network connection only a toast is shown here; onActivityCreated still calls
        // loadCouponFromServer on its own.
        if (Utils.isNetworkAvailable(getActivity())) {
            // A credit of -1 fetches debit and credit from the server; any other value shows the
            // stored balance right away.
            if (NailSpaApplication.getInstance().getUser_2().getCredit() == -1) {
                RetrofitAPI.getInstance(getActivity()).getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), "" + NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<User.Loyalty.Response>() {
                    @Override
                    public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                        // The fetched debit and credit are stored on the shared user object before
                        // getBalance is read, so the balance shown includes them.
                        if (response.isSuccessful() && response.body().success) {
                            NailSpaApplication.getInstance().getUser_2().setDebit(response.body().data.debit);
                            NailSpaApplication.getInstance().getUser_2().setCredit(response.body().data.credit);

                            mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
                            String pointsString = Utils.formatNumber(mTotalPayable);
                            mTotalPayTextView.setText(pointsString);
                            mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));

                            loadCouponFromServer();
                        }
                        loadCouponFromServer();
                    }

                    @Override
                    public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                        // When the balance request fails, coupons are still loaded and the balance
                        // fields keep their previous values.
                        loadCouponFromServer();
                    }
                });
            } else {
                mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
                String pointsString = Utils.formatNumber(mTotalPayable);
                mTotalPayTextView.setText(pointsString);
                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));

                loadCouponFromServer();
            }
        } else {
            Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCouponFromServer() {
        RetrofitAPI.getInstance(getActivity()).getCouponByCustomer(APIs.getApplicationId(getActivity()), "" + NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<CouponList>() {
            @Override
            public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                if (response.isSuccessful() && response.body().success) {
                    List<Coupon> coupons = response.body().coupons;

                    // An empty or missing list is replaced by a single default Coupon, so after a
                    // successful response mCouponList is never empty.
                    if (coupons == null || coupons.isEmpty()) {
                        mCouponList = new ArrayList<>();
                        mCouponList.add(new Coupon());
                    } else {
                        mCouponList = coupons;
                    }

                    // A new adapter is built on each response, because coupons can be loaded more
                    // than once.
                    mCouponAdapter = new CouponAdapter(getActivity(), mCouponList);
                    mCouponsListView.setAdapter(mCouponAdapter);

                    // The QR text is rebuilt so it matches the chosen flags of the newly loaded
                    // coupons.
                    loadCodeString();
                }
            }

            @Override
            public void onFailure(Call<CouponList> call, Throwable t) {

            }
        });
    }

    /**
     * Resets the amount to the full balance and rebuilds the QR code; unlike loadMyPoints, the
     * field gets the same formatted string as the total label.
     */
    public void calculatorWantPay() {
        mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
        mTotalPayable += 0;

        String pointsString = Utils.formatNumber(mTotalPayable);
        mTotalPayTextView.setText(pointsString);

        mWantToPayEditText.setText(pointsString);

        loadCodeString();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
