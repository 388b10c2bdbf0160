/*
 * Drives a cashier checkout screen: it shows the chosen services, customer, coupons, points, room
 * surcharge and VAT, works out the amount to pay, submits the bill through a Retrofit call, and
 * can print an HTML invoice through an offscreen WebView. The host calls setCashierData first, and
 * onStart then runs loadCustomerInfo, which reads those fields into the views that onCreateView
 * bound. The amounts live in fields (mAmount, mUsingPoint, mCouponValue, mVATTax and the table
 * surcharge) that amountToPay combines each time a label is refreshed. Service editing copies the
 * list into the application-wide mServiceTemp, starts a selection screen and reads mServiceTemp
 * back in onActivityResult. The host must be a CashierActivity that implements
 * OnFragmentInteractionListener.
 */
package com.welromex.content.ui.loyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.Service;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.reservation.steps.Step5Fragment;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashierProcessFragmentNew extends Fragment {
    /**
     * Request code used both to start the service selection screen in editServices and to match
     * its result in onActivityResult.
     */
    public static final int REQUEST_SERVICES_EDIT = 1;

    /**
     * Views bound by ButterKnife in onCreateView; they stay null until then, so all view code runs
     * only after binding.
     */
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.apply_label)
    TextView mApplyLabel;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.coupons_value_textView)
    TextView mCouponsValueTextView;
    @BindView(R.id.coupons_value_label)
    TextView mCouponsValueLabel;
    @BindView(R.id.vat_tax_textView)
    TextView mVATTaxTextView;
    @BindView(R.id.vat_tax_label)
    TextView mVATTaxLable;
    @BindView(R.id.coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.coupons_view)
    View mCouponsView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.name_label)
    TextView mNameLabel;
    @BindView(R.id.customer_info_view)
    View mCustomerInfoView;
    @BindView(R.id.customer_info_label)
    TextView mCustomerInfoLabel;
    @BindView(R.id.coupons_label)
    TextView mCouponsLabel;
    @BindView(R.id.point_textView)
    TextView mPointTextView;
    @BindView(R.id.point_label)
    TextView mPointLabel;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.services_list_view)
    View mServicesView;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;
    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.walk_in_label)
    TextView mWalkinLabel;
    @BindView(R.id.using_point_textView)
    TextView mUsingPointTextView;
    @BindView(R.id.using_point_label)
    TextView mUsingPointLabel;
    @BindView(R.id.surcharge_textView)
    TextView mSurchargeTextView;
    @BindView(R.id.surcharge_label)
    TextView mSurchargeLabel;
    @BindView(R.id.using_point_view)
    View mUsingPointView;
    @BindView(R.id.using_point_input_view)
    View mUsingPointInputView;
    @BindView(R.id.surcharge_view)
    View mSurchargeView;
    @BindView(R.id.edit_services_imageView)
    ImageView mEditServicesImageView;
    @BindView(R.id.coupons_value_view)
    View mCouponsValueView;
    @BindView(R.id.using_point_editText)
    EditText mUsingPointEditText;
    @BindView(R.id.empty_textView)
    TextView mEmptyServicesLabel;
    @BindView(R.id.coupons_status_label)
    TextView mCounponStatusTextView;
    @BindView(R.id.apply_point_label)
    TextView mApplyPointLabel;
    @BindView(R.id.apply_point_button)
    Button mApplyPointTextView;
    @BindView(R.id.services_title_textView)
    TextView mServicesLabel;
    @BindView(R.id.services_recyclerView)
    RecyclerView mServiceRecyclerView;
    @BindView(R.id.detail_bill_label)
    TextView mDetailBillLabel;

    /**
     * Host listener set in onAttach and cleared in onDetach, which is why onButtonPressed checks
     * it for null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Null means a walk-in sale: loadCustomerInfo shows the walk-in label, and processCashier
     * sends "0" as the customer id.
     */
    private User mCustomer;
    /**
     * Point balance passed to setCashierData; loadCustomerInfo copies it into mTotalPoints on
     * every start.
     */
    private float mBalance = 0;
    /**
     * Upper limit for points typed by the user, enforced by UsingPointNumberTextWatcher; when
     * positive, loadCustomerInfo shows the point row.
     */
    private float mTotalPoints = 0;
    /**
     * Added to the amount to pay; it stays 0 unless updateVATTax finds before-tax pricing and a
     * positive rate.
     */
    private float mVATTax = 0;
    /**
     * Services total before points, coupons, surcharge and VAT; it is sent to the server as the
     * bill amount.
     */
    private float mAmount;
    /**
     * Points deducted from the amount to pay, set by applyPoint from the input or defaulted in
     * loadCustomerInfo.
     */
    private float mUsingPoint;
    /**
     * Zero selects the proceedCashierReservationId call that takes no cart id.
     */
    private int mCartId;
    /**
     * Optional table whose surcharge is added to the amount to pay; null adds nothing and leaves
     * the surcharge row as the layout sets it.
     */
    private Table mTable;
    /**
     * Replaced by the list given to setCashierData, so the in-place clear and refill in
     * onActivityResult changes that same list object.
     */
    private List<Service> mServices = new ArrayList<>();
    /**
     * Coupons whose chosen flag, toggled in CouponsSelectAdapter, decides which ids processCashier
     * sends; null or empty shows the no-coupon message.
     */
    private List<Coupon> mCoupons;
    /**
     * Customer note, passed only to the printed invoice.
     */
    private String noteOfCustomer = "";
    /**
     * Not reassigned in this class, so editServices always passes -1 to the selection screen.
     */
    private int mShopId = -1;
    /**
     * Coupon discount that amountToPay subtracts and the point watcher uses as part of its cap;
     * changeCouponSelected sets it to 0.
     */
    private float mCouponValue;
    private boolean isChangedPoint = false;
    /**
     * Sent with every proceedCashierReservationId call, whichever form is used.
     */
    private int mReservationId;
    /**
     * Kept so loadCustomerInfo can remove the previous watcher before adding a new one; onStart
     * can run many times, and without the removal the watchers would stack up.
     */
    private UsingPointNumberTextWatcher mUsingPointTextWatcher;

    public CashierProcessFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments; its data comes later through setCashierData.
     */
    public static CashierProcessFragmentNew newInstance() {
        return new CashierProcessFragmentNew();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the listener, rather than failing later in
        // onButtonPressed.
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
        // Only inflates, binds and translates labels here; data is filled in onStart so it
        // reflects whatever setCashierData stored.
        View view = inflater.inflate(R.layout.fragment_cashier_process, container, false);

        ButterKnife.bind(this, view);

        this.setLanguage();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful result of the service selection screen that carries data.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SERVICES_EDIT && data != null) {
            float price = data.getFloatExtra("totals", 0);

            // A missing or zero "totals" extra keeps the old mAmount and VAT. For example, an
            // extra of 150 with VAT at 10 sets mAmount to 150 and mVATTax to 15.
            if (price > 0) {
                mAmount = price;
                updateVATTax();
            }
            // Clears and refills instead of replacing the list, so the list object handed to the
            // adapter in loadCustomerInfo is the one refreshed below.
            mServices.clear();

            for (Service service : NailSpaApplication.getInstance().mServiceTemp) {
                mServices.add(service);
            }
            // getAdapter is non-null only after loadCustomerInfo has run, which onStart does
            // before any result can arrive.
            mServiceRecyclerView.getAdapter().notifyDataSetChanged();

            showServicesAmount();
            mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mAmount), NailSpaApplication.getInstance().mCurrencyUnit));
            showVATAndAmountToPay();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The edit-services icon is hidden when the CashierActivity flag mIsScanBy is set, or when
        // the company services type is 0; the cast needs a CashierActivity host.
        if (((CashierActivity) getActivity()).mIsScanBy) {
            mEditServicesImageView.setVisibility(View.GONE);
        } else {
            if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 0) {
                mEditServicesImageView.setVisibility(View.GONE);
            } else {
                mEditServicesImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-renders on every start from the fields set by setCashierData, so those must be set
        // before the fragment starts.
        this.loadCustomerInfo();
    }

    /**
     * Stores the checkout data by reference; mUsingPoint set here may be overwritten in
     * loadCustomerInfo when the balance is positive.
     */
    public void setCashierData(int cart_id,
                               User customer,
                               float balance,
                               List<Coupon> coupons,
                               float amount,
                               float using_point,
                               List<Service> services,
                               String customerNote,
                               Table table,
                               int reservationId) {
        mCartId = cart_id;
        mCustomer = customer;
        mBalance = balance;
        mCoupons = coupons;
        mAmount = amount;
        mUsingPoint = using_point;
        mServices = services;
        mTable = table;
        mReservationId = reservationId;

        // VAT is added on top only when prices are entered before tax and the rate is positive.
        // Example: amount 200 at vat 10 gives 20. It is computed from the amount passed in
        // here. A later mAmount change in onActivityResult recomputes it.
        updateVATTax();

        this.noteOfCustomer = customerNote;
    }

    /**
     * If the condition fails, mVATTax keeps its earlier value, which is 0 when the condition has
     * never held.
     */
    private void updateVATTax() {
        if (NailSpaApplication.getInstance().getCompanyProfile().price_is_before_tax == 1 && NailSpaApplication.getInstance().getCompanyProfile().vat > 0) {
            mVATTax = mAmount * NailSpaApplication.getInstance().getCompanyProfile().vat / 100;
        }
    }

    /**
     * Sets static labels from translation keys; labels that depend on the customer or table are
     * set in loadCustomerInfo.
     */
    private void setLanguage() {
        NailSpaApplication app = NailSpaApplication.getInstance();

        mServicesLabel.setText(app.getStringTranslated("services"));
        mDetailBillLabel.setText(app.getStringTranslated("detail_bill"));

        mCouponsLabel.setText(app.getStringTranslated("coupons"));
        mCustomerInfoLabel.setText(app.getStringTranslated("customer_info"));
        mTotalLabel.setText(app.getStringTranslated("total"));
        mCouponsValueLabel.setText(app.getStringTranslated("coupons_value"));
        mAmountLabel.setText(app.getStringTranslated("amount_to_pay"));
        mApplyLabel.setText(app.getStringTranslated("apply"));
        mApplyPointLabel.setText(app.getStringTranslated("apply"));
    }

    /**
     * Fills every data view: coupon list or empty message, services and their total, customer or
     * walk-in block, default point usage, surcharge, then VAT and amount to pay.
     */
    private void loadCustomerInfo() {
        if (mCoupons == null || mCoupons.isEmpty()) {
            mCounponStatusTextView.setVisibility(View.VISIBLE);
            mCounponStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("not_available_coupon"));
            mCouponsListView.setVisibility(View.GONE);
        } else {
            mCounponStatusTextView.setVisibility(View.GONE);
            CouponsSelectAdapter couponsSelectAdapter = new CouponsSelectAdapter();
            mCouponsListView.setAdapter(couponsSelectAdapter);
        }
        // The balance is copied again on every start, so the point limit always matches the
        // balance last passed in.
        mTotalPoints = mBalance;

        showServicesAmount();

        // A new layout manager and adapter are built on each call, wrapping the current mServices
        // list.
        mServiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        Step5Fragment.ServicesAdapter servicesAdapter = new Step5Fragment.ServicesAdapter(mServices, getActivity());
        mServiceRecyclerView.setAdapter(servicesAdapter);

        if (mCustomer != null) {
            mWalkinLabel.setVisibility(View.GONE);
            mCustomerInfoView.setVisibility(View.VISIBLE);
            mNameLabel.setText(NailSpaApplication.getInstance().getStringTranslated("name"));
            mCustomerIdLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
            // The translated label is a format string that takes the application's name for
            // points.
            mPointLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
            mNameTextView.setText(mCustomer.getFullName());
            mCustomerIdTextView.setText(mCustomer.getCustomerId());
            mPointTextView.setText(Utils.formatNumber(mTotalPoints));
        } else {
            mUsingPointView.setVisibility(View.GONE);
            mWalkinLabel.setVisibility(View.VISIBLE);
            mCustomerInfoView.setVisibility(View.GONE);
        }

        mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mAmount), NailSpaApplication.getInstance().mCurrencyUnit));

        // The point row and input watcher are only set up when the customer has points.
        if (mTotalPoints > 0) {
            mUsingPointView.setVisibility(View.VISIBLE);
            // Removes the watcher from an earlier onStart so only one is attached.
            if (mUsingPointTextWatcher != null) {
                mUsingPointEditText.removeTextChangedListener(mUsingPointTextWatcher);
            }
            mUsingPointTextWatcher = new UsingPointNumberTextWatcher(mUsingPointEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString());
            mUsingPointEditText.addTextChangedListener(mUsingPointTextWatcher);
            // A value of -1 in mCashierUsedPoint means no points were typed earlier, so the
            // default is the smaller of balance and amount: 500 points on a 200 bill gives 200,
            // and 80 points gives 80. Otherwise the earlier value is reused.
            if (NailSpaApplication.getInstance().mCashierUsedPoint == -1) {
                if (mTotalPoints > mAmount) {
                    mUsingPoint = mAmount;
                } else {
                    mUsingPoint = mTotalPoints;
                }
            } else {
                mUsingPoint = NailSpaApplication.getInstance().mCashierUsedPoint;
            }

            this.showUsingPoint();
        } else {
            mUsingPointView.setVisibility(View.GONE);
        }

        // Shows an add icon when no services are chosen and an edit icon otherwise.
        if (mServices.isEmpty()) {
            mEditServicesImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_add);
        } else {
            mEditServicesImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_edit_gray);
        }

        // The surcharge row is only set up when a table is present, and its label uses the
        // translated name for a room.
        if (mTable != null) {
            mSurchargeView.setVisibility(View.VISIBLE);
            mSurchargeLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_surcharge"), NailSpaApplication.getInstance().getStringTranslatedParse("room")));
            mSurchargeTextView.setText(Utils.formatNumber(mTable.surcharge) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        }

        // Final step, so the labels use the VAT and point values worked out above.
        showVATAndAmountToPay();
    }

    /**
     * Refreshes the VAT label and the amount-to-pay label from the current fields.
     */
    private void showVATAndAmountToPay() {
        mVATTaxTextView.setText(Utils.formatNumber(mVATTax) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mAmountPayTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(amountToPay()), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    /** The empty-list label, or the services and their total, as mServices holds them. */
    private void showServicesAmount() {
        if (mServices.isEmpty()) {
            mEmptyServicesLabel.setVisibility(View.VISIBLE);
            mEmptyServicesLabel.setText(NailSpaApplication.getInstance().getStringTranslated("not_selected_item"));
            mServicesView.setVisibility(View.GONE);
        } else {
            mEmptyServicesLabel.setVisibility(View.GONE);
            mServicesView.setVisibility(View.VISIBLE);
            mAmountTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s: <b>%s</b> %s",
                    NailSpaApplication.getInstance().getStringTranslated("total"),
                    Utils.formatNumber(mAmount),
                    NailSpaApplication.getInstance().mCurrencyUnit)));
        }
    }

    @OnClick(R.id.edit_services_imageView)
    public void editServices() {
        // Each service is put in mServiceTemp as new Service(service), so the selection screen
        // works on new objects, not the instances held in mServices.
        NailSpaApplication.getInstance().mServiceTemp = new ArrayList<>();

        for (Service service : mServices) {
            NailSpaApplication.getInstance().mServiceTemp.add(new Service(service));
        }

        // Starts through the activity with REQUEST_SERVICES_EDIT; the result is matched in
        // onActivityResult.
        getActivity().startActivityForResult(SelectServiceCashierActivity.getIntentActivity(getActivity(), mShopId), REQUEST_SERVICES_EDIT);

    }

    @OnClick(R.id.apply_point_label)
    public void showPointInput() {
        // Swaps the point display row for the input row, with a hint showing the available
        // balance.
        mUsingPointView.setVisibility(View.GONE);
        mUsingPointInputView.setVisibility(View.VISIBLE);
        mUsingPointEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("points") + " " + Utils.formatNumber(mTotalPoints));
        mUsingPointEditText.requestFocus();
    }

    /**
     * Parses the typed points, stores them in mUsingPoint and in the application-wide
     * mCashierUsedPoint so the next loadCustomerInfo reuses them instead of the default.
     */
    @OnClick(R.id.apply_label)
    public void applyPoint() {
        String usingPoint = mUsingPointEditText.getText().toString().trim();
        mUsingPoint = Utils.parseNumber(usingPoint);
        NailSpaApplication.getInstance().mCashierUsedPoint = mUsingPoint;

        this.showUsingPoint();
    }

    /**
     * Closes the input row and keyboard and shows the applied points; a positive value labels the
     * button "edit", and zero clears the display and labels it "apply".
     */
    private void showUsingPoint() {
        mUsingPointInputView.setVisibility(View.GONE);
        Utils.hideKeyboard(getActivity(), false);
        mUsingPointView.setVisibility(View.VISIBLE);

        if (mUsingPoint > 0) {
            mUsingPointTextView.setText(Utils.formatNumber(mUsingPoint));
            mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
        } else {
            mUsingPointTextView.setText("");
            mApplyPointLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        }

        mAmountPayTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(amountToPay()), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    /**
     * A walk-in or table-less sale adds no surcharge.
     */
    private float getRoomSurcharge() {
        if (mTable == null) {
            return 0;
        }
        return mTable.surcharge;
    }

    /**
     * Adds up amount minus points minus coupons plus surcharge plus VAT, floored at 0: 200 - 50 -
     * 0 + 10 + 20 gives 180, while 100 - 150 gives -50 and returns 0.
     */
    private Float amountToPay() {
        float price = mAmount - mUsingPoint - mCouponValue + getRoomSurcharge() + mVATTax;
        if (price < 0) {
            return 0f;
        }
        return price;
    }

    /**
     * Builds the coupon id list and the item JSON, sends the bill, and handles the reply with
     * dialogs, printing or closing the screen.
     */
    private void processCashier() {
        this.showProcessing(true);

        // Collects chosen coupon ids as a comma list: ids 3 and 7 give "3,7,", which the trim
        // below turns into "3,7"; no chosen coupons leaves it empty.
        StringBuilder couponIds = new StringBuilder();
        if (mCoupons != null) {
            for (Coupon coupon : mCoupons) {
                if (coupon.isChoosed()) {
                    couponIds.append(coupon.getCouponId()).append(",");
                }
            }
        }
        if (couponIds.length() > 1) {
            couponIds = new StringBuilder(couponIds.substring(0, couponIds.length() - 1));
        }

        // {"<service id>":{"detail_bill_id": <id>, "price":"<price>","amount":<count>,"unit":<unit><staffs>}, ...}
        StringBuilder itemJson = new StringBuilder("{");
        // Only services with a positive count are sent; Locale.US keeps a dot decimal separator,
        // so a price of 12.5 is written as "12.500000".
        for (Service service : mServices) {
            if (service.getCountSelected() > 0) {
                itemJson.append(String.format(Locale.US,
                        "\"%d\":{\"detail_bill_id\": %d, \"price\":\"%f\",\"amount\":%d,\"unit\":%d%s},",
                        service.getId(),
                        service.detail_bill_id,
                        service.getNewPrice(),
                        service.getCountSelected(),
                        service.getUnitCount(),
                        service.getStaffJsonString()));
            }
        }
        // Drops the trailing comma only when at least one item was added; with no items the JSON
        // is "{}".
        if (itemJson.length() > 1) {
            itemJson = new StringBuilder(itemJson.substring(0, itemJson.length() - 1));
        }

        itemJson.append("}");

        // Walk-in sales send "0" as the customer id.
        String customerId = mCustomer != null ? String.valueOf(mCustomer.getId()) : "0";
        Log.d("itemJson", "processCashier: " + itemJson);
        Log.d("coupons", "processCashier: " + couponIds);
        Log.d("customerId", "processCashier: " + customerId);

        Call<CartData.BillResponse> requestCashier;
        // A non-zero cart id uses the call form that includes the cart id; both forms send the
        // same amounts.
        if (mCartId != 0) {
            requestCashier = RetrofitAPI.getInstance(getActivity())
                    .proceedCashierReservationId(APIs.getApplicationId(getActivity()),
                            NailSpaApplication.getInstance().getUser_2().getId(),
                            customerId,
                            couponIds.toString(),
                            mAmount,
                            mUsingPoint,
                            amountToPay(),
                            itemJson.toString(),
                            mCartId,
                            customerId,
                            NailSpaApplication.getInstance().getUser_2().getId()
                            , mReservationId);
        } else {
            requestCashier = RetrofitAPI.getInstance(getActivity())
                    .proceedCashierReservationId(APIs.getApplicationId(getActivity()),
                            NailSpaApplication.getInstance().getUser_2().getId(),
                            customerId,
                            couponIds.toString(),
                            mAmount,
                            mUsingPoint,
                            amountToPay(),
                            itemJson.toString(),
                            NailSpaApplication.getInstance().getUser_2().getId(),
                            customerId,
                            mReservationId);
        }

        // The reply is handled asynchronously; success needs an HTTP success, a body and its
        // success flag.
        requestCashier.enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(Call<CartData.BillResponse> call, Response<CartData.BillResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    showProcessing(false);

                    // A walk-in gets a plain success dialog; confirming it closes with RESULT_OK
                    // in scan-by mode, or prints the checked-out bill.
                    if (mCustomer == null) {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                NailSpaApplication.getInstance().getStringTranslated("create_successful_orders"), (dialog, which) -> {
                                    if (((CashierActivity) getActivity()).mIsScanBy) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    } else {
                                        doPrintBill(true);
                                    }
                                });
                    } else {
                        // For a customer, the dialog shows the new point balance from the
                        // response; an exception while building it falls back to a generic success
                        // dialog.
                        try {
                            Utils.showDialog(getActivity(),
                                    NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                    String.format(NailSpaApplication.getInstance().getStringTranslated("cashier_successfully"),
                                            NailSpaApplication.getInstance().getPointsString(), Utils.formatNumber(response.body().getBalance())), (dialog, which) -> {
                                        if (((CashierActivity) getActivity()).mIsScanBy) {
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        } else {
                                            doPrintBill(true);

                                            // Shows the scan fragment 650 ms after the print
                                            // starts.
                                            Handler handler = new Handler();
                                            handler.postDelayed(() -> ((CashierActivity) getActivity()).showScanFragment(), 650);
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Utils.showDialog(getActivity(),
                                    NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                    NailSpaApplication.getInstance().getStringTranslated("successfully"), (dialog, which) -> {
                                        if (((CashierActivity) getActivity()).mIsScanBy) {
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        } else {
                                            ((CashierActivity) getActivity()).showScanFragment();
                                        }
                                    });
                        }
                    }
                } else if (response.body() != null && response.body().errors != null && !response.body().errors.isEmpty()) {
                    showProcessing(false);
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            response.body().errors, null);
                } else {
                    processError();
                }
            }

            @Override
            public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                // Network or parse failures take the same generic path as an unexpected response.
                processError();
            }
        });
    }

    /**
     * Hides the progress dialog and asks the user to try again.
     */
    private void processError() {
        showProcessing(false);
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Delegates to the CashierActivity progress dialog; the cast needs that host.
     */
    private void showProcessing(boolean isProgress) {
        if (isProgress) {
            ((CashierActivity) getActivity()).showProgressDialog();
        } else {
            ((CashierActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Cancel asks for confirmation before going back to the scan fragment; process and print both
     * refuse an empty service list.
     */
    @OnClick({R.id.cancel_button, R.id.process_button, R.id.print_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("change_not_update"), (dialog, which) -> {
                            ((CashierActivity) getActivity()).showScanFragment();
                        });
                break;
            case R.id.process_button:
                if (mServices.isEmpty()) {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("not_selected_item"), null);
                } else {
                    // If the point input is still open, the typed value is confirmed and applied
                    // before submitting, so it is counted in the bill.
                    if (mUsingPointInputView.getVisibility() == View.VISIBLE) {
                        Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("do_you_want_to_use_x_points"), mUsingPointEditText.getText().toString()), (dialog, which) -> {
                                    applyPoint();
                                    processCashier();
                                });
                    } else {
                        processCashier();
                    }
                }
                break;
            case R.id.print_button:
                if (mServices.isEmpty()) {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("not_selected_item"), null);
                } else {
                    doPrintBill(false);
                }
                break;
        }
    }

    /**
     * Renders the invoice HTML in an offscreen WebView and starts printing once the page has
     * finished loading; the last argument to printWebView is true when fewer than 5 services are
     * listed.
     */
    private void doPrintBill(boolean isCheckedOut) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.printWebView(getActivity(), view, "Print order for customer: " + (mCustomer == null ? "Walk-in" : mCustomer.getCustomerId()), mServices.size() < 5);
            }
        });

        // Gathers the staff of every service into one list; a staff member assigned to two
        // services appears twice.
        List<Staff> staffs = new ArrayList<>();
        for (Service service : mServices) {
            if (service.mStaffs != null && !service.mStaffs.isEmpty()) {
                staffs.addAll(service.mStaffs);
            }
        }

        // Points and coupon value are passed to the invoice as a single combined discount.
        String htmlContent = InvoicePrintHelper.getInvoiceContent(null, mCustomer, staffs, mServices, noteOfCustomer, mUsingPoint + mCouponValue, mTable);
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
    }

    /**
     * Forwards a Uri to the host listener while the fragment is attached.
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

    /**
     * Lists mCoupons with an on/off switch per coupon; loadCustomerInfo only creates it when the
     * list is non-empty.
     */
    private class CouponsSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public Coupon getItem(int i) {
            return mCoupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates a row and caches its views in a ViewHolder only when no recycled row is
            // given.
            if (view == null) {
                LayoutInflater inflate = getActivity().getLayoutInflater();
                view = inflate.inflate(R.layout.list_item_coupons_select, null);
                viewHolder = new ViewHolder();

                viewHolder.row_view = view.findViewById(R.id.row_view);
                viewHolder.avatar_imageView = (RoundedImageView) view.findViewById(R.id.avatar_imageView);
                viewHolder.name_textView = (TextView) view.findViewById(R.id.name_textView);
                viewHolder.value_date_textView = (TextView) view.findViewById(R.id.value_date_textView);
                viewHolder.exp_date_textView = (TextView) view.findViewById(R.id.exp_date_textView);
                viewHolder.use_switchButton = (SwitchButton) view.findViewById(R.id.use_switchButton);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final Coupon coupon = this.getItem(i);

            // An empty picture URL shows the default coupon icon, which also serves as the
            // fallback when loading fails.
            if (coupon.getPicture().isEmpty()) {
                Picasso.get()
                        .load(com.welromex.saigontaste.R.drawable.ic_coupon_default)
                        .fit().centerInside()
                        .into(viewHolder.avatar_imageView);
            } else {
                Picasso.get()
                        .load(coupon.getPicture())
                        .fit().centerInside()
                        .error(com.welromex.saigontaste.R.drawable.ic_coupon_default)
                        .into(viewHolder.avatar_imageView);
            }

            viewHolder.name_textView.setText(coupon.getName());
            viewHolder.exp_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>",
                    NailSpaApplication.getInstance().getStringTranslated("exp_date"), coupon.getExpDate())));
            viewHolder.value_date_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%s</b>",
                    NailSpaApplication.getInstance().getStringTranslated("value"), coupon.getValue())));

            // The listener is cleared before setChecked so a recycled row's earlier listener does
            // not fire and toggle a different coupon.
            viewHolder.use_switchButton.setOnCheckedChangeListener(null);
            viewHolder.use_switchButton.setChecked(coupon.isChoosed());
            viewHolder.use_switchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                coupon.setChoosed(isChecked);

                changeCouponSelected();
            });

            return view;
        }

        class ViewHolder {
            View row_view;
            RoundedImageView avatar_imageView;
            TextView name_textView;
            TextView exp_date_textView;
            TextView value_date_textView;
            SwitchButton use_switchButton;
        }
    }

    /**
     * Sets the coupon value to 0, shows 0, then refreshes the amount to pay.
     */
    private void changeCouponSelected() {
        mCouponValue = 0;
        mCouponsValueTextView.setText(Utils.formatNumber(0f));

        mAmountPayTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(amountToPay()), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    /**
     * Caps typed points in the input field as the user types.
     */
    private class UsingPointNumberTextWatcher extends NumberTextWatcher {

        UsingPointNumberTextWatcher(EditText editText, String formatDigit) {
            super(editText, formatDigit);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            // Empty text counts as 0. Setting the text fires this method again, so with a balance
            // of 300 and an amount of 200 with no coupons, typing 400 becomes 300 and then 200.
            float usingPoint = Utils.parseNumber(mUsingPointEditText.getText().toString().isEmpty() ? "0" : mUsingPointEditText.getText().toString());
            if (usingPoint > mTotalPoints) {
                mUsingPointEditText.setText(Utils.formatFloat(mTotalPoints));
            } else if (usingPoint > mAmount - mCouponValue) {
                mUsingPointEditText.setText(Utils.formatFloat(mAmount - mCouponValue));
            }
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

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
