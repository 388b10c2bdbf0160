/*
 * Runs the last cashier step of a point-of-sale order: it shows the customer, the billed items,
 * tax, an optional extra fee, coupons, scanned vouchers, points and the payment method, and asks a
 * server to compute the final totals. The order object comes from the host POSActivity and is
 * shared with it, so selections made here (coupon ids, voucher ids, points, other fee, tax,
 * prepaid flag, server amounts) are written back onto that object. Most user changes first show a
 * locally computed estimate and then call doCalculateVAT. That method posts the current selections
 * as a multipart form and replaces the shown figures with the server's answer. Network calls run
 * asynchronously through Retrofit and share one progress dialog, which the response callbacks
 * close.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailsBillServicesAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.Service;
import com.welromex.content.object.VatRes;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by POSActivity, because showOrderData casts the activity to read the order. The
 * host must also implement OnFragmentInteractionListener, or onAttach throws. Views are injected
 * by ButterKnife in onCreateView, so no bound field may be used before that call.
 */
public class CashierOrderStep3Fragment extends Fragment {

    /**
     * Request code passed to startActivityForResult in scanCoupon and matched again in
     * onActivityResult to recognise the scanner's answer.
     */
    private static final int REQUEST_SCAN_QR_CODE = 1;

    @BindView(R.id.vouchers_listView)
    ListView mVouchersListView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.textView4)
    TextView mCustomerLabel;
    @BindView(R.id.customer_info_view)
    View mCustomerInfoView;
    @BindView(R.id.other_fee_label)
    TextView mOthersLabel;
    @BindView(R.id.products_label)
    TextView mProductsLabel;
    @BindView(R.id.detail_bill_listView)
    ListView mDetailBillListView;
    @BindView(R.id.discount_code_label)
    TextView mDiscountLabel;
    @BindView(R.id.vat_tax_textView)
    TextView mVatTaxTextView;

    @BindView(R.id.discount_code_textView)
    TextView mDiscountTextView;
    @BindView(R.id.apply_button)
    Button mApplyButton;
    @BindView(R.id.detail_bill_label)
    TextView mDetailBillLabel;
    @BindView(R.id.discount_editText)
    EditText mDiscountEditText;
    @BindView(R.id.discount_view)
    ViewGroup mDiscountView;
    @BindView(R.id.discount_input_view)
    ViewGroup mDiscountInputView;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;

    @BindView(R.id.using_point_view)
    View mUsingPointView;
    @BindView(R.id.using_point_input_view)
    View mUsingPointInputView;
    @BindView(R.id.apply_point_button)
    Button mApplyPointTextView;
    @BindView(R.id.using_point_editText)
    EditText mUsingPointEditText;
    @BindView(R.id.using_point_label)
    TextView mUsingPointLabel;
    @BindView(R.id.apply_point_label)
    TextView mApplyPointLabel;
    @BindView(R.id.using_point_textView)
    TextView mUsingPointTextView;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.apply_label)
    TextView mApplyLabel;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.payment_view)
    View mPaymentView;
    @BindView(R.id.payments_radioGroup)
    RadioGroup mPaymentsRadioGroup;
    @BindView(R.id.cash_radioButton)
    RadioButton mCashRadioGroup;
    @BindView(R.id.credit_radioButton)
    RadioButton mCreditRadioGroup;
    @BindView(R.id.other_radioButton)
    RadioButton mOtherRadioGroup;
    @BindView(R.id.prepaid_radioButton)
    RadioButton mPrepaidRadioGroup;
    @BindView(R.id.currency_label_3)
    TextView mCurrency3Label;
    @BindView(R.id.other_fee_textField)
    EditText mOthersEditText;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.email_textView)
    TextView mEmailTextView;
    @BindView(R.id.coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.vat_tax_label)
    TextView mVatTaxLabel;
    @BindView(R.id.coupons_label)
    TextView mCouponsLabel;
    @BindView(R.id.vouchers_processBar)
    ProgressBar mVouchersProcessBar;
    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;

    @BindView(R.id.coupons_processBar)
    ProgressBar mCouponsProcessBar;
    @BindView(R.id.coupons_value_label)
    TextView mCouponsValueLabel;
    @BindView(R.id.coupons_value_textView)
    TextView mCouponsValueTextView;
    @BindView(R.id.walk_in_label)
    TextView mWalkInLabel;
    @BindView(R.id.vouchers_status_label)
    TextView mVouchersStatusLabel;
    @BindView(R.id.coupons_status_label)
    TextView mCouponsStatusLabel;
    @BindView(R.id.scan_coupon_button)
    Button mScanCouponButton;
    @BindView(R.id.other_fee_view)
    View mOtherView;
    @BindView(R.id.coupons_view)
    View mCouponsView;
    @BindView(R.id.coupons_value_view)
    View mCouponsValueView;


    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The host's order object, fetched again on every showOrderData call (from onCreateView and
     * onStart), so changes made in earlier steps are picked up when this step is shown.
     */
    private QuickOrder mQuickOrder;

    /**
     * The customer's coupons, replaced as a whole by the getCouponsOfCustomer response. The
     * choosed flag on each item feeds both the order's couponIds and the coupon_ids form field.
     */
    private List<Coupon> mCoupons = new ArrayList<>();
    /**
     * Vouchers applied to this order. applyVoucher skips a voucher whose id is already listed, and
     * the adapter's delete button removes entries by position.
     */
    private List<Voucher> mListVoucher = new ArrayList<>();
    /**
     * Tax amount. It is recomputed only when prices are before tax and VAT is above 0; otherwise
     * it keeps its last value, 0 at first.
     */
    private Float mTaxValue = 0F;
    /**
     * Set from the getOtherService response; stays null when the server offers no such service.
     */
    private Service mOtherService;
    /**
     * Local subtotal. showOrderData resets it to the order amount, and changeCouponSelected later
     * sets it to amount plus other fee minus voucher value.
     */
    private float amountServiceValue = 0;
    /**
     * Extra fee amount. It starts at the other service's price and is replaced by the parsed field
     * text when editing ends.
     */
    private Float mOtherFee = 0F;

    public CashierOrderStep3Fragment() {
    }

    public static CashierOrderStep3Fragment newInstance() {
        return new CashierOrderStep3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashier_order_step3, container, false);
        // Binding must come first, because every call below reads or writes bound views.
        ButterKnife.bind(this, view);
        // Asynchronous: the fee row is filled in later by showOtherService or hidden by
        // noHaveOtherService when the response arrives.
        getOtherService();
        // onStart runs showOrderData again, so on first display the order is loaded and totals are
        // requested twice.
        showOrderData();
        // Besides the translated labels, this registers the points text watcher, once for each
        // created view.
        setLanguage();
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
        // Fails fast at attach time rather than when a callback is first needed.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan carrying a non-empty "code" extra triggers a voucher lookup; a
        // cancelled scan or an empty code is ignored.
        if (requestCode == REQUEST_SCAN_QR_CODE
                && resultCode == Activity.RESULT_OK
                && !data.getExtras().getString("code", "").isEmpty()) {
            scanQRCodeSuccess(data.getExtras().getString("code"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showOrderData();
        // The coupon value label and text are hidden on every start, even when showOrderData has
        // made their container visible for a named customer.
        mCouponsValueLabel.setVisibility(View.GONE);
        mCouponsValueTextView.setVisibility(View.GONE);

        // Setting the listener here replaces any listener from an earlier start, so only one is
        // active at a time.
        mPaymentView.setVisibility(View.VISIBLE);
        // Only the listed buttons change isPrepaid. Any other checked id leaves the previous
        // value in place.
        mPaymentsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.cash_radioButton:
                    mQuickOrder.isPrepaid = false;
                    break;
                case R.id.credit_radioButton:
                    mQuickOrder.isPrepaid = false;
                    break;
                case R.id.other_radioButton:
                    mQuickOrder.isPrepaid = false;
                    break;
                case R.id.prepaid_radioButton:
                    mQuickOrder.isPrepaid = true;
                    break;
            }
        });
    }

    private void setLanguage() {
        mCustomerLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer_info"));
        mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("products"));
        mDetailBillLabel.setText(NailSpaApplication.getInstance().getStringTranslated("detail_bill"));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
        mDiscountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("discount_code"));
        mApplyLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        // The application's name for points is inserted into the translated format string, both
        // here and in the hint below.
        mTotalPayLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
        mUsingPointEditText.setHint(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("enter_x"), NailSpaApplication.getInstance().getPointsString()));
        mScanCouponButton.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Scan"));
        mCouponsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("coupons"));


        mUsingPointEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the typed points first to the customer's balance and then to the payable
                // amount (subtotal minus coupons plus tax). Example: balance 500, subtotal 300,
                // coupons 0, tax 30, typing 600 sets the text to 500. That setText runs this
                // watcher again, and 500 > 330 sets it to 330, which passes both checks and ends
                // the loop.
                float pointValue = getTypedUsingPoints();
                if (pointValue > mQuickOrder.customerBalance) {
                    mUsingPointEditText.setText(Utils.formatFloat(mQuickOrder.customerBalance));
                    Utils.hideKeyboard(getActivity());
                } else if (pointValue > amountServiceValue - mQuickOrder.couponsValue + mTaxValue) {
                    mUsingPointEditText.setText(Utils.formatFloat(amountServiceValue - mQuickOrder.couponsValue + mTaxValue));
                    Utils.hideKeyboard(getActivity());
                }
            }
        });
        mCashRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("cash"));
        mCreditRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("credit_debit_card"));
        // The payment label includes the company profile's name.
        mOtherRadioGroup.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("payment_by_x_account"), NailSpaApplication.getInstance().getCompanyProfile().getName()));
    }


    @OnClick(R.id.scan_coupon_button)
    public void scanCoupon() {
        // The scanner's result comes back through onActivityResult with REQUEST_SCAN_QR_CODE.
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);

        startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
    }

    private void applyVoucher(Voucher data) {
        // The voucher becomes the order's current one before the duplicate check, so rescanning a
        // listed voucher makes it current without adding it twice.
        mQuickOrder.voucher = data;
        for (Voucher voucher : mListVoucher) {
            // Ids are compared as strings, so the check works whatever type id has.
            if (String.valueOf(voucher.id).equals(String.valueOf(data.id)))
                return;
        }
        mListVoucher.add(data);
        // A new adapter is set instead of notifying the old one, which redraws the list from
        // mListVoucher.
        VouchersSelectAdapter voucherSelectAdapter = new VouchersSelectAdapter();
        mVouchersListView.setAdapter(voucherSelectAdapter);
        mVouchersStatusLabel.setVisibility(View.GONE);
        // The server recomputes totals with the new voucher_ids.
        doCalculateVAT();
    }

    /**
     * Type "1" is a fixed amount; any other type is a percentage of the given amount. Example:
     * value 10 on an amount of 200 gives 10 for type "1" and 20 otherwise. The result is also
     * stored in the order's voucherValue, which changeCouponSelected subtracts; with no voucher it
     * is 0.
     */
    private float getVoucherValue(float amount) {
        if (null == mQuickOrder.voucher)
            return mQuickOrder.voucherValue = 0;
        if (mQuickOrder.voucher.type.equalsIgnoreCase("1"))
            return mQuickOrder.voucherValue = mQuickOrder.voucher.getValue();
        else
            return mQuickOrder.voucherValue = mQuickOrder.voucher.getValue() * amount / 100;
    }

    private void scanQRCodeSuccess(String voucherCode) {
        // Both callbacks dismiss this dialog, except when the activity is gone.
        showProgressDialog();
        // The scanned text is sent as the voucher code for the order's customer; a walk-in order
        // has none ("0").
        RetrofitAPI.getInstance(getActivity()).getVoucherInfo(
                APIs.getApplicationId(getActivity()),
                mQuickOrder.customer == null ? "0" : mQuickOrder.customer.user_id,
                voucherCode)
                .enqueue(new retrofit2.Callback<Voucher.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Voucher.Response> call, @NonNull Response<Voucher.Response> response) {
                        // Stops if the fragment has lost its activity while the request was in
                        // flight.
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success) {
                                mQuickOrder.voucher = response.body().data;
                                // Keeps the scanned code on the voucher held by the order.
                                mQuickOrder.voucher.code = voucherCode;
                                applyVoucher(mQuickOrder.voucher);
                            } else if (null == response.body().message || response.body().message.isEmpty())
                                Utils.showDialog(getActivity()
                                        , ""
                                        , NailSpaApplication.getInstance().getStringTranslated("Voucher is invalid.")
                                        , null);
                            else
                                Utils.showDialog(getActivity(), "", response.body().message, null);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<Voucher.Response> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Walk-in orders, and orders without a customer, hide the customer, points and coupon
     * sections. For a named customer it fills in the details, shows the points row only when the
     * balance is positive, and fetches coupons.
     */
    private void showOrderData() {
        // The cast requires the host to be POSActivity.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        // Discards any other-fee or voucher adjustment until changeCouponSelected runs again.
        amountServiceValue = mQuickOrder.amount;
        if (mQuickOrder.isWalkin || mQuickOrder.customer == null) {
            mCustomerInfoView.setVisibility(View.GONE);
            mWalkInLabel.setVisibility(View.VISIBLE);
            mUsingPointView.setVisibility(View.GONE);

            mCouponsView.setVisibility(View.GONE);
            mCouponsValueView.setVisibility(View.GONE);
        } else {
            mCouponsView.setVisibility(View.VISIBLE);
            mCustomerInfoView.setVisibility(View.VISIBLE);
            mWalkInLabel.setVisibility(View.GONE);
            mCouponsValueView.setVisibility(View.VISIBLE);
            mCouponsValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("coupons_value"));
            mCustomerIdTextView.setText(mQuickOrder.customer.customer_id);
            mNameTextView.setText(mQuickOrder.customer.fullname);
            mPhoneTextView.setText(mQuickOrder.customer.phone);
            mEmailTextView.setText(mQuickOrder.customer.email);
            mTotalPayTextView.setText(Utils.formatNumber(mQuickOrder.customerBalance));
            if (mQuickOrder.customerBalance > 0)
                mUsingPointView.setVisibility(View.VISIBLE);
            else
                mUsingPointView.setVisibility(View.GONE);
            // Skipped inside getCouponsOfCustomer when a voucher is already set on the order.
            getCouponsOfCustomer();
        }
        NailSpaApplication nail = NailSpaApplication.getInstance();
        // PRICE BEFORE TAX
        if (nail.getCompanyProfile().price_is_before_tax == 1) {
            mVatTaxLabel.setText(nail.getStringTranslatedParse("VAT"));
            mTotalLabel.setText(nail.getStringTranslatedParse("total") + " (" + nail.getStringTranslatedParse("exclude_vat") + ")");
        } else
            mTotalLabel.setText(nail.getStringTranslatedParse("total") + " (" + nail.getStringTranslatedParse("include_vat") + ")");

        // LIST SERVICE FOR BILL DETAIL
        List<Service> servicesSelected = new ArrayList<>();
        if (mQuickOrder.services != null) {
            for (Service service : mQuickOrder.services) {
                List<Service> subServices = service.getChilds();
                for (Service subService : subServices) {
                    // Only sub-services with a selected count above 0 are billed; the parent
                    // services themselves are not listed.
                    if (subService.getCountSelected() > 0) {
                        subService.getValue(true);
                        servicesSelected.add(subService);
                    }
                }
            }
        }
        DetailsBillServicesAdapter serviceListAdapter = new DetailsBillServicesAdapter(getActivity(), servicesSelected);
        mDetailBillListView.setAdapter(serviceListAdapter);

        // TAX
        if (nail.getCompanyProfile().price_is_before_tax == 1 && nail.getCompanyProfile().vat > 0) {
            // Example: amount 200 with VAT 10 gives tax 20, so amount to pay shows 220 until the
            // server answers.
            mTaxValue = (amountServiceValue * nail.getCompanyProfile().vat / 100);
            mQuickOrder.tax = mTaxValue;
        }
        mVatTaxTextView.setText(Utils.formatNumber(mTaxValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);

        mTotalTextView.setText(Utils.formatNumber(amountServiceValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        // Local figures, shown until the doCalculateVAT response overwrites them.
        mAmountPayTextView.setText(Utils.formatNumber(amountServiceValue + mTaxValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);

        // Shows the "no voucher" message whenever the list is empty.
        if (mListVoucher != null && mListVoucher.size() == 0) {
            mVouchersStatusLabel.setVisibility(View.VISIBLE);
            mVouchersStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_voucher"));
        }

        doCalculateVAT();
    }

    private void showOtherService() {
        // Called only after getOtherService returns a service. Its price becomes both the field
        // hint and the default fee.
        mOtherView.setVisibility(View.VISIBLE);
        mOthersLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Other Fee"));
        mOthersEditText.setHint(Utils.formatNumber(mOtherService.getPriceFloat()));
        mCurrency3Label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
        mOtherFee = mOtherService.getPriceFloat();
        // The order and mOtherService now refer to the same object, so the setPrice calls below
        // change both.
        mQuickOrder.otherSerivce = mOtherService;
        // Formats the typed amount with the company profile's digit format while the user types.
        mOthersEditText.addTextChangedListener(new NumberTextWatcher(mOthersEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        mOthersEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Finishing with the keyboard's done action reads the fee, recomputes the totals
                // and stores the text as the service's price.
                mOtherFee = Utils.parseNumber(mOthersEditText.getText().toString());
                changeCouponSelected();
                Utils.hideKeyboard(getActivity(),true);
                mQuickOrder.otherSerivce.setPrice(mOthersEditText.getText().toString());
                return true;
            }
            return false;
        });
        mOthersEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Leaving the field applies the fee the same way as the done action, so an edit is not
            // lost when focus moves elsewhere.
            if (!hasFocus) {
                mOtherFee = Utils.parseNumber(mOthersEditText.getText().toString());
                changeCouponSelected();
                mQuickOrder.otherSerivce.setPrice(mOthersEditText.getText().toString());
            }
        });
        // Includes the default fee in the totals right away.
        changeCouponSelected();
    }

    private void noHaveOtherService() {
        // Used when the server has no such service, answers with an error, or the request fails.
        mOtherView.setVisibility(View.GONE);
    }

    private void getOtherService() {
        // The dialog is dismissed in both callbacks, or left alone if the activity is gone.
        showProgressDialog();

        RetrofitAPI.getInstance(getActivity()).getOtherService(APIs.getApplicationId(getActivity()))
                .enqueue(new Callback<Service.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Service.Response> call, @NonNull Response<Service.Response> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success && response.body().service != null) {
                                mOtherService = response.body().service;
                                showOtherService();
                            } else
                                noHaveOtherService();
                        } else
                            noHaveOtherService();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<Service.Response> call, @NonNull Throwable t) {
                        noHaveOtherService();
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Sends app id, user id, points, selected coupon ids, voucher ids and one items[id]=count
     * field per selected item. On a successful answer it shows the server's VAT label, tax,
     * subtotal and grand total, and stores amount_to_pay and original_bill_value on the order. On
     * failure the local estimate stays. It never opens the progress dialog but closes it in both
     * callbacks, which ends dialogs opened by its callers.
     */
    private void doCalculateVAT() {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        // The user id is the logged-in account's, not the order's customer.
        multipartBuilder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        // Grouping commas are stripped so the points are sent as a plain number, for example
        // "1,000" becomes "1000". An empty field is sent as "0".
        String points = mUsingPointEditText.getText().toString().replaceAll(",", "");
        multipartBuilder.addFormDataPart("point_used", (TextUtils.isEmpty(points) ? "0" : points));

        List<String> couponIds = new ArrayList<>();
        for (Coupon coupon : mCoupons) {
            if (coupon.isChoosed())
                couponIds.add(String.valueOf(coupon.getCouponId()));
        }

        // List.toString gives "[3, 7]", and removing the brackets leaves "3, 7"; an empty list
        // gives "". The string is also kept on the order for later use.
        String couponIdsStr = couponIds.toString().replaceAll("\\[", "").replaceAll("]", "");
        multipartBuilder.addFormDataPart("coupon_ids", couponIdsStr);
        mQuickOrder.couponStrIds = couponIdsStr;

        List<String> listVoucher = new ArrayList<>();
        for (Voucher voucher : mListVoucher) {
            listVoucher.add(String.valueOf(voucher.id));
        }
        // Same bracket stripping as for coupons, applied to the ids in mListVoucher.
        String voucherIdStr = listVoucher.toString().replaceAll("\\[", "")
                .replaceAll("]", "");
        multipartBuilder.addFormDataPart("voucher_ids", voucherIdStr);
        mQuickOrder.voucherStrIds = voucherIdStr;
        //service selected
        if (mQuickOrder.services != null) {
            for (Service service : mQuickOrder.services) {
                List<Service> subServices = service.getChilds();
                for (Service subService : subServices) {
                    if (subService.getCountSelected() > 0) {
                        // One field per selected item, for example items[12] = 2 for two of item
                        // 12.
                        multipartBuilder.addFormDataPart(String.format("items[%s]", subService.getId()), String.valueOf(subService.getCountSelected()));
                    }
                }
            }
        }
        RetrofitAPI.getInstance(getActivity()).calculateVAT(multipartBuilder.build())
                .enqueue(new Callback<VatRes>() {
                    @Override
                    public void onResponse(@NonNull Call<VatRes> call, @NonNull Response<VatRes> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            VatRes.VatDataRes data = response.body().mVatDataRes;
                            mVatTaxLabel.setText(data.vat_label);
                            mVatTaxTextView.setText(data.tax);
                            mTotalTextView.setText(data.sub_total);
                            mAmountPayTextView.setText(data.grand_total);
                            // These server amounts are kept on the order so later steps can use
                            // them.
                            mQuickOrder.amountToPay = data.amount_to_pay;
                            mQuickOrder.originalBillValue = data.original_bill_value;
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<VatRes> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }


    @OnClick(2131296468)
    public void showDiscountInput() {
        // Swaps the discount summary for the code input.
        mDiscountView.setVisibility(View.GONE);
        mDiscountInputView.setVisibility(View.VISIBLE);
    }

    @OnClick(2131296466)
    public void applyDiscount() {
        // Only swaps the views back; no code is sent and totals are not recomputed here.
        mDiscountInputView.setVisibility(View.GONE);
        mDiscountView.setVisibility(View.VISIBLE);
    }

    @OnClick(2131296470)
    public void showPointInput() {
        // The points input opens only when the subtotal is above 0.
        if (amountServiceValue > 0) {
            mUsingPointView.setVisibility(View.GONE);
            mUsingPointInputView.setVisibility(View.VISIBLE);
            mUsingPointEditText.requestFocus();
        }
    }

    @OnClick(2131296469)
    public void applyPoint() {
        mUsingPointInputView.setVisibility(View.GONE);
        Utils.hideKeyboard(getActivity(), false);
        mUsingPointView.setVisibility(View.VISIBLE);
        // With no points the label switches back from "edit" to "apply".
        mQuickOrder.usingPoints = getTypedUsingPoints();
        if (mQuickOrder.usingPoints > 0) {
            mUsingPointTextView.setText(Utils.formatNumber(mQuickOrder.usingPoints));
            mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
        } else {
            mUsingPointTextView.setText("");
            mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        }

        // Local estimate: subtotal 300, points 50, coupons 0 and tax 30 show 280 until the server
        // answers.
        mAmountPayTextView.setText(Utils.formatNumber(amountServiceValue - mQuickOrder.usingPoints - mQuickOrder.couponsValue + mTaxValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        showProgressDialog();
        // doCalculateVAT closes the dialog opened just above.
        doCalculateVAT();
    }

    /**
     * The points typed in the field. An empty field, or a lone decimal point, counts as 0 points.
     */
    private float getTypedUsingPoints() {
        String usingPoint = mUsingPointEditText.getText().toString().trim();
        return Float.parseFloat(usingPoint.isEmpty() || usingPoint.equals(".") ? "0" : usingPoint);
    }

    /**
     * The host activity must implement this; onAttach checks it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Reads mListVoucher directly. After each change a new instance is set on the list, not
     * notified.
     */
    private class VouchersSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListVoucher.size();
        }

        @Override
        public Voucher getItem(int position) {
            return mListVoucher.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_voucher, null);
                holder = new ViewHolder();
                holder.name_textView = convertView.findViewById(R.id.voucher_name_textView);
                holder.exp_date_textView = convertView.findViewById(R.id.voucher_expired_textView);
                holder.btnDel = convertView.findViewById(R.id.remove_voucher_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Voucher voucher = getItem(position);
            holder.name_textView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Value").concat(": ").concat(voucher.value));
            holder.exp_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("exp_date"), voucher.expired_date)));
            // The row's position is stored on the button and read back when deletion is confirmed.
            holder.btnDel.setTag(position);
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("delete"), NailSpaApplication.getInstance().getStringTranslated("are_you_sure_you_want_to_delete"),
                            (dialog, which) -> {
                                // The cast selects List.remove(int index) rather than
                                // remove(Object), so the entry at that position is removed.
                                mListVoucher.remove((int) holder.btnDel.getTag());
                                // The last remaining voucher becomes the current one, or none when
                                // the list is empty.
                                mQuickOrder.voucher = mListVoucher.isEmpty() ? null : mListVoucher.get(mListVoucher.size() - 1);
                                VouchersSelectAdapter voucherSelectAdapter = new VouchersSelectAdapter();
                                mVouchersListView.setAdapter(voucherSelectAdapter);
                                // Recomputes totals without the removed voucher id.
                                doCalculateVAT();
                                if (mListVoucher.size() == 0) {
                                    mVouchersStatusLabel.setVisibility(View.VISIBLE);
                                    mVouchersStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_voucher"));
                                }
                            });
                }
            });

            return convertView;
        }

        class ViewHolder {
            Button btnDel;
            TextView exp_date_textView;
            TextView name_textView;
        }
    }

    /**
     * Rebuilds the order's couponIds from the choosed flags and recomputes subtotal and tax. It
     * shows local figures with the coupon value set to 0 and then requests server totals. Example:
     * amount 200, fee 20 and voucherValue 10 give 210; VAT 10 adds 21, and 50 points leave 181
     * payable.
     */
    private void changeCouponSelected() {
        // Cleared first so that coupons switched off drop out of the list.
        mQuickOrder.couponIds.clear();
        for (Coupon coupon : mCoupons) {
            if (coupon.isChoosed())
                mQuickOrder.couponIds.add(String.valueOf(coupon.getCouponId()));
        }
        amountServiceValue = mQuickOrder.amount + mOtherFee - mQuickOrder.voucherValue;
        // TAX
        if (NailSpaApplication.getInstance().getCompanyProfile().price_is_before_tax == 1 && NailSpaApplication.getInstance().getCompanyProfile().vat > 0) {
            // As in showOrderData, tax is only recomputed when prices are before tax and VAT is
            // above 0.
            mTaxValue = (amountServiceValue * NailSpaApplication.getInstance().getCompanyProfile().vat / 100);
            mQuickOrder.tax = mTaxValue;
        }
        float couponsValue = 0;
        mQuickOrder.couponsValue = couponsValue;
        float payableAmount = amountServiceValue - mQuickOrder.usingPoints - couponsValue + mTaxValue;
        mCouponsValueTextView.setText(Utils.formatNumber(couponsValue));
        mVatTaxTextView.setText(Utils.formatNumber(mTaxValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mTotalTextView.setText(Utils.formatNumber(amountServiceValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        // The payable figure is never shown below 0, even when points exceed subtotal plus tax.
        mAmountPayTextView.setText(Utils.formatNumber(payableAmount > 0 ? payableAmount : 0) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        // doCalculateVAT closes this dialog when its request ends.
        showProgressDialog();
        doCalculateVAT();
    }

    /**
     * Reads mCoupons directly; one row per coupon with a switch that selects it for the order.
     */
    private class CouponsSelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public Coupon getItem(int position) {
            return mCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CouponsSelectAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_coupons_select, null);
                holder = new CouponsSelectAdapter.ViewHolder();
                holder.row_view = convertView.findViewById(R.id.row_view);
                holder.avatar_imageView = convertView.findViewById(R.id.avatar_imageView);
                holder.name_textView = convertView.findViewById(R.id.name_textView);
                holder.value_date_textView = convertView.findViewById(R.id.value_date_textView);
                holder.exp_date_textView = convertView.findViewById(R.id.exp_date_textView);
                holder.use_switchButton = convertView.findViewById(R.id.use_switchButton);
                convertView.setTag(holder);
            } else {
                holder = (CouponsSelectAdapter.ViewHolder) convertView.getTag();
            }

            final Coupon coupon = getItem(position);
            // A coupon without a picture shows the default image, which is also the fallback when
            // loading a picture fails.
            if (coupon.getPicture().isEmpty())
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_coupon_default).fit().centerInside().into(holder.avatar_imageView);
            else
                Picasso.get().load(coupon.getPicture()).fit().centerInside().error(com.welromex.saigontaste.R.drawable.ic_coupon_default).into(holder.avatar_imageView);
            holder.name_textView.setText(coupon.getName());
            holder.exp_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("exp_date"), coupon.getExpDate())));
            holder.value_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>", NailSpaApplication.getInstance().getStringTranslated("value"), coupon.getValue())));

            // The old listener is removed before setChecked, so reusing a row for another coupon
            // does not fire it and change the wrong coupon.
            holder.use_switchButton.setOnCheckedChangeListener(null);
            holder.use_switchButton.setChecked(coupon.isChoosed());
            holder.use_switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Toggling stores the choice on the coupon and recomputes the totals.
                coupon.setChoosed(isChecked);
                changeCouponSelected();
            });
            return convertView;
        }

        class ViewHolder {
            RoundedImageView avatar_imageView;
            TextView exp_date_textView;
            TextView name_textView;
            View row_view;
            SwitchButton use_switchButton;
            TextView value_date_textView;
        }
    }


    /**
     * Runs only for a named customer and is skipped once a voucher is set. Coupons found fill the
     * list, an empty result shows a message, and an error answer shows a retry message. After any
     * answer, but not after a failed request, totals are requested from the server.
     */
    private void getCouponsOfCustomer() {
        if (mQuickOrder.voucher != null)// user selected voucher
            return;
        mCouponsStatusLabel.setVisibility(View.GONE);
        mCouponsProcessBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity())
                .getCouponByCustomer(APIs.getApplicationId(getActivity()), mQuickOrder.customer.customer_id)
                .enqueue(new Callback<CouponList>() {
                    @Override
                    public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response.body().success) {
                            if (response.body().coupons != null && !response.body().coupons.isEmpty()) {
                                // The fetched list replaces mCoupons, so earlier choosed flags are
                                // dropped.
                                mCoupons = response.body().coupons;
                                CouponsSelectAdapter couponsSelectAdapter = new CouponsSelectAdapter();
                                mCouponsListView.setAdapter(couponsSelectAdapter);
                            } else {
                                mCouponsStatusLabel.setVisibility(View.VISIBLE);
                                mCouponsStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_coupon"));
                            }
                        } else {
                            loadCouponsError();
                        }
                        doCalculateVAT();
                        mCouponsProcessBar.setVisibility(View.GONE);

                    }


                    @Override
                    public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {
                        loadCouponsError();
                        mCouponsProcessBar.setVisibility(View.GONE);
                    }
                });
    }

    private void loadCouponsError() {
        // Shows the translated retry message in the coupon status label.
        mCouponsStatusLabel.setVisibility(View.VISIBLE);
        mCouponsStatusLabel.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
    }

    /**
     * One dialog, created on first use and shared by all requests in this fragment.
     */
    private ACProgressFlower mACProgressFlower;

    public void showProgressDialog() {
        // Does nothing while the activity is finishing.
        if (getActivity().isFinishing())
            return;

        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        try {
            // Shown on the UI thread and only when not already visible, so overlapping requests
            // show a single dialog. Exceptions thrown while posting are ignored.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mACProgressFlower.isShowing())
                        mACProgressFlower.show();
                }
            });
        } catch (Exception ex) {
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the activity is gone or finishing, or when no dialog has been created
        // yet.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mACProgressFlower != null)
                    mACProgressFlower.dismiss();

            }
        });
    }
}
