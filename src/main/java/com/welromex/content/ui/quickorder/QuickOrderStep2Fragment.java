/*
 * Runs the quick-order step where the customer chooses how many points to spend against the bill
 * and sees their coupons. onCreateView binds the views, reads the point-to-cash rate and the
 * shared QuickOrder from the host activity, and attaches the coupon list. On a blank or "0" input
 * field it also sets the labels, loads the balance and adds listeners that clamp the entered
 * points. UsingPointNumberTextWatcher recomputes the amount left to pay after each edit from
 * mAmountBill, mCouponValue, mTotalPayable and pointToCash. backStep and nextStep store the
 * entered points in QuickOrder.usingPoints and then ask the host to change steps.
 */
package com.welromex.content.ui.quickorder;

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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QuickOrderStep2Fragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link QuickOrderStep2Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuickOrderStep2Fragment extends Fragment{

    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;
    @BindView(R.id.my_coupons_label)
    TextView mMyCounponsLabel;
    @BindView(R.id.value_label)
    TextView mValueLabel;
    @BindView(R.id.exp_date_label)
    TextView mExpDateLabel;
    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.i_want_to_pay_editText)
    EditText mWantToPayEditText;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.want_to_label)
    TextView mWantLabel;
    @BindView(R.id.original_bill_textView)
    TextView mOriginalBillTextView;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.total_payable_label)
    TextView mTotalPayLabel;
    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;
    @BindView(R.id.original_bill_label)
    TextView mOriginalBillLabel;


    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Order object shared with the activity; this fragment writes usingPoints, couponIds and
     * couponsValue into it.
     */
    private QuickOrder mQuickOrder;
    private float mAmountBill;
    private CouponAdapter mCouponAdapter;
    private List<Coupon> mCouponList;
    /**
     * User's point balance, which is the most points the field accepts. It stays 0 when
     * loadMyPoints finds no network, so the watcher then clamps any entry to 0.
     */
    private float mTotalPayable = 0;
    /**
     * Coupon amount subtracted from the bill when points are not equal to cash; calculatorWantPay
     * resets it to 0.
     */
    private float mCouponValue = 0;
    /**
     * Cash value of one point, 1 until onCreateView reads the company profile. At 0.5, for
     * example, 200 points cover 100 of the bill.
     */
    private float pointToCash = 1;

    public QuickOrderStep2Fragment() {
        // Required empty public constructor
    }

    public static QuickOrderStep2Fragment newInstance() {
        QuickOrderStep2Fragment fragment = new QuickOrderStep2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_oder_step2, container, false);
        ButterKnife.bind(this,view ) ;
        // Read before the watcher is attached, because every calculation in the watcher uses it.
        pointToCash = NailSpaApplication.getInstance().getCompanyProfile().point_to_cash;
        // The host must be a CreateQuickOrderActivity; these casts fail with any other activity.
        mQuickOrder = ((CreateQuickOrderActivity)getActivity()).getQuickOder();
        intWidgets();

        // The setup inside runs only when the field is empty or "0". Any other text skips the
        // labels, the balance loading and both listeners.
        if (mWantToPayEditText.getText().toString().isEmpty()
                || mWantToPayEditText.getText().toString().equalsIgnoreCase("0")) {
            setLanguage();
            loadMyPoints();

            mWantToPayEditText.addTextChangedListener(new UsingPointNumberTextWatcher(mWantToPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));

            // On the Done key this hides the keyboard and fills an empty field with "0". A value
            // above the balance is replaced by the balance label's text: with a balance of 500, an
            // entry of 800 becomes 500.
            mWantToPayEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mWantToPayEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    if (mWantToPayEditText.getText().toString().isEmpty())
                        mWantToPayEditText.setText("0"); else if (Utils.parseNumber(mWantToPayEditText.getText().toString()) > mTotalPayable)
                        mWantToPayEditText.setText(mTotalPayTextView.getText());
                    return true;
                }
                return false;
            });
        }
        // The watcher already fires inside loadMyPoints, when mAmountBill may still be 0 and the
        // amount label reads "0". The next two lines then show the full bill.
        mAmountBill = ((CreateQuickOrderActivity)getActivity()).getQuickOder().getTotalAmount();
        mOriginalBillTextView.setText(Utils.formatNumber(mAmountBill));
        mAmountPayTextView.setText(Utils.formatNumber(mAmountBill));
        return  view;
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
    public void onStart() {
        super.onStart();
    }

    /**
     * The list and the adapter are created only once and reused when the view is recreated. This
     * keeps the list that loadCouponFromServer refills the same one the adapter displays.
     */
    private void intWidgets(){
        if(mCouponList == null){
            mCouponList = new ArrayList<>();
        }

        if(mCouponAdapter == null){
            mCouponAdapter = new CouponAdapter(getActivity(), mCouponList,this);
        }

        mCouponsListView.setAdapter(mCouponAdapter);
    }

    @OnClick(R.id.back_button)
    public void backStep(){
        // parseNumber turns the formatted field text back into a number before it is stored on the
        // order.
        mQuickOrder.usingPoints = Utils.parseNumber(mWantToPayEditText.getText().toString());
        ((CreateQuickOrderActivity)getActivity()).showStep1Fragment();
    }

    @OnClick(R.id.next_button)
    public void nextStep(){
        mQuickOrder.usingPoints = Utils.parseNumber(mWantToPayEditText.getText().toString());
        // haveDelivery decides whether the next screen is step 21 or step 3.
        if(mQuickOrder.haveDelivery){
            ((CreateQuickOrderActivity)getActivity()).showStep21Fragment();
        }else {
            ((CreateQuickOrderActivity)getActivity()).showStep3Fragment();
        }
        Utils.hideKeyboard(getActivity());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void setLanguage(){
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
                NailSpaApplication.getInstance().getPointsString()));
        mMyPointLabel.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("my_s") + " :", NailSpaApplication.getInstance().getPointsString()));
        mMyCounponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("my_coupon")+":");
        mValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("value"));
        mExpDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("exp_date"));
        mWantLabel.setText(NailSpaApplication.getInstance().getStringTranslated("i_want_to_pay"));

        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));

        mOriginalBillLabel.setText(NailSpaApplication.getInstance().getStringTranslated("original_bill_value"));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
    }

    /**
     * Works only when a network is available: it takes the balance from the cached user and resets
     * the field to 0. The field is enabled only when the balance is strictly above point_over;
     * with point_over 100 and a balance of 100 it stays disabled. Offline, only a message is shown
     * and mTotalPayable keeps its value.
     */
    private void loadMyPoints(){
        if(Utils.isNetworkAvailable(getActivity())){
            mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
            String totalBalance = Utils.formatNumber(mTotalPayable);
            mMyPointsTextView.setText(totalBalance);
            mTotalPayTextView.setText(totalBalance);
            mWantToPayEditText.setText(String.valueOf(0));

            if(mTotalPayable > NailSpaApplication.getInstance().getCompanyProfile().point_over){
                mWantToPayEditText.setEnabled(true);
            } else{
                mWantToPayEditText.setEnabled(false);
            }
            loadCouponFromServer();
        } else{
            mMyPointsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"));
        }
    }

    /**
     * Clears the coupon selection on the order, then redraws the totals. With points equal to
     * cash, the payable total is the balance plus the coupon value and the field shows that value.
     * Otherwise the field becomes "0" and the amount to pay is the bill minus the coupons, floored
     * at 0: a bill of 120 shows 120.
     */
    public void calculatorWantPay(){
        mCouponValue = 0;
        mQuickOrder.couponIds.clear();
        mQuickOrder.couponsValue = mCouponValue;

        if(NailSpaApplication.getInstance().getCompanyProfile().pointEquaCash()){
            mTotalPayable = NailSpaApplication.getInstance().getUser_2().getBalance();
            mTotalPayable = mTotalPayable + mCouponValue;
            String totalBalance = Utils.formatNumber(mTotalPayable);
            mTotalPayTextView.setText(totalBalance);
            mWantToPayEditText.setText(Utils.formatNumber(mCouponValue));
        } else{
            mWantToPayEditText.setText("0");
            if(mCouponValue > mAmountBill){
                mAmountPayTextView.setText("0");
            }else {
                mAmountPayTextView.setText(Utils.formatNumber(mAmountBill - mCouponValue));
            }
        }
    }

    /**
     * Uses the user's cached coupons if any exist and fetches from the server only when the cache
     * is null. An empty result gets one blank Coupon, so the list always has a row.
     */
    private void loadCouponFromServer(){
        if(NailSpaApplication.getInstance().getUser_2().mCoupons != null){
            mCouponList.clear();
            for (Coupon coupon : NailSpaApplication.getInstance().getUser_2().mCoupons){
                mCouponList.add(coupon);
            }
            if(mCouponList.isEmpty()){
                mCouponList.add(new Coupon());
            }
            mCouponAdapter.notifyDataSetChanged();
        } else{
            ((CreateQuickOrderActivity)getActivity()).showProgressDialog();

            // The progress dialog shown above is dismissed in both callbacks. A failed or
            // unsuccessful response leaves the list and the cache unchanged.
            RetrofitAPI.getInstance(getActivity())
                    .getCouponByCustomer(APIs.getApplicationId(getActivity()),
                            NailSpaApplication.getInstance().getUser_2().getId()+"")
                    .enqueue(new Callback<CouponList>() {
                        @Override
                        public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                            if(response.isSuccessful() && response.body().success){
                                List<Coupon> listCoupon = response.body().coupons;
                                mCouponList.clear();
                                // A successful response replaces the user's cached coupons, so the
                                // next visit reads the cache and makes no request.
                                if(NailSpaApplication.getInstance().getUser_2().mCoupons != null)
                                    NailSpaApplication.getInstance().getUser_2().mCoupons.clear();
                                else NailSpaApplication.getInstance().getUser_2().mCoupons = new ArrayList<>();
                                if(listCoupon == null || listCoupon.isEmpty()){
                                    mCouponList.add(new Coupon());
                                }else {
                                    for (Coupon coupon : listCoupon){
                                        NailSpaApplication.getInstance().getUser_2().mCoupons.add(coupon);
                                        mCouponList.add(coupon);
                                    }
                                }
                                mCouponAdapter.notifyDataSetChanged();
                            }
                            // The fragment may have detached before the response arrives, and then
                            // getActivity is null.
                            if (getActivity() != null)
                                ((CreateQuickOrderActivity)getActivity()).dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<CouponList> call, Throwable t) {
                            if (getActivity() != null)
                                ((CreateQuickOrderActivity)getActivity()).dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Runs the parent number formatting first and then enforces the point limits on the same
     * field.
     */
    private class UsingPointNumberTextWatcher extends NumberTextWatcher {
        UsingPointNumberTextWatcher(EditText et, String df) {
            super(et,df);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            super.beforeTextChanged(charSequence, start, count, after);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);

            String pointsText;
            if (mWantToPayEditText.getText().toString().isEmpty())
                pointsText = "0";
            else pointsText = mWantToPayEditText.getText().toString();

            // An empty field counts as 0 points.
            float usingPoints = Utils.parseNumber(pointsText);

            // The bill that points can cover: the full bill when points equal cash, otherwise the
            // bill minus coupons, floored at 0.
            float totalPay = mAmountBill;
            if ( NailSpaApplication.getInstance().getCompanyProfile().pointEquaCash()) {
                totalPay = mAmountBill;
            } else {
                totalPay = mAmountBill - mCouponValue;
                if(totalPay < 0){
                    totalPay = 0;
                }
            }
            // Example with a balance of 300, pointToCash 0.5 and a bill of 100: an entry of 400 is
            // over the balance, 250 is worth 125 and so exceeds the bill, and 80 leaves 100 − 40 =
            // 60 to pay.
            if (usingPoints > mTotalPayable) {
                // This setText runs afterTextChanged again. With the example numbers, 300 is worth
                // 150, which exceeds 100, so the next pass lowers the entry to 200.
                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                totalPay = totalPay - (mTotalPayable * pointToCash);
                if (totalPay < 0)
                    totalPay = 0;
                mAmountPayTextView.setText(Utils.formatFloat(totalPay));
            } else if ((usingPoints * pointToCash) > totalPay) {
                // The smallest whole number of points that covers the bill, rounded up: ceil(100 /
                // 0.5) = 200.
                int maxPoints = (int) Math.ceil(totalPay / pointToCash);
                // Skipping setText when the value already equals maxPoints stops the watcher from
                // firing itself again endlessly. At 200 points, 100 is not above 100, so the final
                // branch shows 0.
                if (usingPoints != maxPoints)
                    mWantToPayEditText.setText(Utils.formatFloat(maxPoints));
                mAmountPayTextView.setText("0");
            } else {
                mAmountPayTextView.setText(Utils.formatNumber(totalPay - (usingPoints * pointToCash)));
            }
        }
    }
}
