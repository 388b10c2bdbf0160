/*
 * Shows the last step of a quick order: the selected services or a cash advance, the totals,
 * points, coupons, the shipping fee with an optional percentage bargain, and the payment method,
 * then hands the figures to the host through saveCartData. The order itself is a QuickOrder owned
 * by CreateQuickOrderActivity and read in onActivityCreated, which wires the listeners and then
 * calls initWidgets, setLanguage and showOderData in that order. When the order has delivery, it
 * also loads bargain percentages from the server and sets up a bottom sheet holding a MapView that
 * shows the route between the two delivery points. The amount to pay is always recomputed by
 * refreshAmountToPay from the fields mTotalAmount, mDiscount and mBargainFeeShip together with the
 * fee, points and coupon values of the order. Network replies (bargain list, reverse geocoding,
 * directions) arrive later on callbacks that update the views or the shared order.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailsBillServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.MapViewInScrollView;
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
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link QuickOrderStep3Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuickOrderStep3Fragment extends Fragment implements OnMapReadyCallback {
    /**
     * Log tag used when a directions request fails or returns a non-OK body.
     */
    private static final String TAG = "QuickOrderStep3Fragment";
    @BindView(R.id.payments_label)
    TextView mPaymentsLabel;
    @BindView(R.id.payments_radioGroup)
    RadioGroup mPaymentsRadioGroup;
    @BindView(R.id.cod_radioButton)
    RadioButton mCODRadioGroup;
    @BindView(R.id.credit_radioButton)
    RadioButton mCreditRadioGroup;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.detail_ship_label)
    TextView mFeeShipDetailLabel;
    @BindView(R.id.products_label)
    TextView mProductsLabel;
    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.separator_view)
    View mSeparatorView;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;
    @BindView(R.id.detail_bill_listView)
    ListView mDetailBillListView;
    @BindView(R.id.coupons_value_view)
    View mCouponValueView;
    @BindView(R.id.coupons_value_label)
    TextView mCouponValueLabel;
    @BindView(R.id.coupons_value_textView)
    TextView mCouponValueTextView;
    @BindView(R.id.fee_ship_detail_view)
    ViewGroup mFeeShipDetailView;
    @BindView(R.id.fee_ship_detail_textView)
    TextView mFeeShipDetailTextView;
    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;
    @BindView(R.id.map)
    MapViewInScrollView mapView;
    @BindView(R.id.fee_ship_label)
    TextView mFeeShipLabel;
    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;
    @BindView(R.id.fee_ship_progressBar)
    ProgressBar mFeedShipProgressBar;
    @BindView(R.id.fee_ship_view)
    ViewGroup mFeeShipView;
    @BindView(R.id.from_address_label)
    TextView mFromAddressLabel;
    @BindView(R.id.to_address_label)
    TextView mToAddressLabel;
    @BindView(R.id.other_radioButton)
    RadioButton mOtherRadioGroup;
    @BindView(R.id.cash_advance_editText)
    EditText mCashAdvanceEditText;
    @BindView(R.id.description_textView)
    TextView mCashAdvanceDescriptionTextView;

    /**
     * Created only in initBottomSheet, so it stays null for orders without delivery;
     * showDetailFeeShip uses it, and that method is reached through fee_ship_view, which is hidden
     * when there is no delivery.
     */
    public BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Subtotal before fee, points and discounts: the sum of count times price in showOderData, or
     * the parsed cash advance for transport orders; it is forced to 0 when any selected service
     * has price zero.
     */
    private float mTotalAmount = 0;
    /**
     * Result of refreshAmountToPay, never below 0.
     */
    private float mTotalAmountPay = 0;
    private float mDiscount = 0;
    /**
     * Amount taken off the shipping fee, computed as percent times fee divided by 100; a negative
     * percent gives a negative amount, which raises the fee.
     */
    private float mBargainFeeShip = 0;
    /**
     * Chosen bargain percent from mBargainList, 0 for no bargain; passed on to saveCartData.
     */
    private int mBargainFeeShipPerent = 0;
    private GoogleMap mGoogleMap;
    @BindView(R.id.to_address_textView)
    TextView mToAddressTextView;
    @BindView(R.id.shop_address_textView)
    TextView mFromAddressTextView;
    @BindView(R.id.shop_name_textView)
    TextView mFromShopTextView;
    @BindView(R.id.distance_textView)
    TextView mDistanceTextView;


    /**
     * Set by the payment radio group; its negation is what quoteMeAction passes to saveCartData.
     */
    private boolean isOnlinePayment = false;

    private OnFragmentInteractionListener mListener;
    /**
     * Shared order from the host activity, assigned in onActivityCreated; the lifecycle overrides
     * null-check it because they can run before that assignment.
     */
    private QuickOrder mQuickOrder;
    /**
     * Percentages from the server; spinner position p maps to index p - 1 because position 0 is
     * the no-bargain entry. Stays null when the request fails or returns nothing.
     */
    private List<Integer> mBargainList;

    @BindView(R.id.apply_label)
    TextView mApplyLabel;
    @BindView(R.id.apply_button)
    Button mApplyButton;
    @BindView(R.id.apply_bargain_button)
    Button mApplyBargainButton;
    @BindView(R.id.quote_me_button)
    Button mQuoteMeButton;
    @BindView(R.id.discount_code_label)
    TextView mDiscountLabel;
    @BindView(R.id.discount_code_textView)
    TextView mDiscountTextView;
    @BindView(R.id.discount_view)
    ViewGroup mDiscountView;
    @BindView(R.id.discount_input_view)
    ViewGroup mDiscountInputView;
    @BindView(R.id.discount_editText)
    EditText mDiscountEditText;
    @BindView(R.id.bargain_label)
    TextView mShipBargainLabel;
    @BindView(R.id.bargain_spinner)
    Spinner mBargainSpinner;
    @BindView(R.id.bargain_view)
    ViewGroup mBargainView;


    public QuickOrderStep3Fragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments because every order value is read from the host activity, not from a
     * Bundle.
     */
    public static QuickOrderStep3Fragment newInstance() {
        QuickOrderStep3Fragment fragment = new QuickOrderStep3Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quick_oder_step3, container, false);
        // Binding must happen here, before onActivityCreated, since every @BindView field is used
        // from there on.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface or attaching fails at once with a
        // RuntimeException.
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
        // Drops the host reference so the detached activity is no longer held.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is only created in initBottomSheet, which runs only for delivery orders, so
        // its lifecycle calls are forwarded only in that case.
        if (mQuickOrder != null && mQuickOrder.haveDelivery) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mQuickOrder != null && mQuickOrder.haveDelivery) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Same delivery check as onResume: a MapView that never got onCreate is not destroyed.
        if (mQuickOrder != null && mQuickOrder.haveDelivery) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map arrives asynchronously and may come after the activity has started finishing, in
        // which case nothing is set up.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mGoogleMap = googleMap;
        // setGoogleMapColor reports whether styling worked; when it did not, the map falls back to
        // the terrain type.
        boolean success = Utils.setGoogleMapColor(mGoogleMap, getActivity());
        if (!success) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        // The my-location layer is switched on only if fine location permission is already
        // granted; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Besides implementing the listener, the host must be a CreateQuickOrderActivity or this
        // cast throws.
        mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();
        if (mQuickOrder.isTransport) {
            mCashAdvanceEditText.setVisibility(View.VISIBLE);
            mCashAdvanceDescriptionTextView.setVisibility(View.VISIBLE);
            mCashAdvanceDescriptionTextView.setText(String.format(Locale.getDefault(), "(%s)", NailSpaApplication.getInstance().mCurrencyUnit));
            mCashAdvanceEditText.setHint(String.format(Locale.getDefault(), "%s (%s)", NailSpaApplication.getInstance().getStringTranslated("enter_cash_advance"), NailSpaApplication.getInstance().mCurrencyUnit));
            // On the keyboard Done action the cash advance becomes the subtotal: empty text is
            // rewritten as "0" with a total of 0, otherwise the text goes through
            // Utils.parseNumber; then the amount to pay and total line are refreshed. Returning
            // false leaves the default Done handling in place.
            mCashAdvanceEditText.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mCashAdvanceEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    mCashAdvanceEditText.setCursorVisible(false);
                    String cashAdvanceString = mCashAdvanceEditText.getText().toString().trim();
                    if (cashAdvanceString.isEmpty()) {
                        mCashAdvanceEditText.setText("0");
                        mTotalAmount = 0;
                    } else {
                        mTotalAmount = Utils.parseNumber(cashAdvanceString);
                    }
                    refreshAmountToPay();
                    mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mTotalAmount), NailSpaApplication.getInstance().mCurrencyUnit));
                    handled = false;
                }
                return handled;
            });
            // In edit mode the saved cash advance is filled in before the number watcher is added,
            // so that setText does not pass through the watcher.
            if (mQuickOrder.isEdit) {
                mCashAdvanceEditText.setText(Utils.formatNumber(mQuickOrder.cashAdvance));
            }
            mCashAdvanceEditText.addTextChangedListener(new NumberTextWatcher(mCashAdvanceEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        } else {
            mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("products"));
        }

        // Delivery orders show the fee row, start the bargain request and prepare the map sheet;
        // others hide both the sheet and the fee row.
        if (mQuickOrder.haveDelivery) {
            mFeeShipView.setVisibility(View.VISIBLE);
            getListBargain();
            initBottomSheet(savedInstanceState);
        } else {
            bottomSheet.setVisibility(View.GONE);
            mFeeShipView.setVisibility(View.GONE);
        }
        // Registered before initWidgets checks the COD button, so that default check also goes
        // through this listener and sets the button text and isOnlinePayment to false.
        mPaymentsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.cod_radioButton:
                    if (mQuickOrder.isEdit) {
                        mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("update_order"));
                    } else {
                        mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation"));
                    }
                    isOnlinePayment = false;
                    break;
                case R.id.credit_radioButton:
                    mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation") + " & " + NailSpaApplication.getInstance().getStringTranslated("online_payment"));
                    isOnlinePayment = true;
                    break;
            }
        });

        // initWidgets must come after the listener above; setLanguage then sets the button text
        // again and showOderData fills in every amount.
        initWidgets();
        setLanguage();
        showOderData();
    }

    /**
     * For transport orders the cash advance is reread at submit time, since the user may never
     * have pressed Done; mTotalAmount is filled from it only while still 0. Example: typing 200000
     * without pressing Done leaves mTotalAmount at 0, so it becomes 200000 here before
     * saveCartData runs.
     */
    @OnClick(R.id.quote_me_button)
    public void quoteMeAction() {
        if (mQuickOrder.isTransport) {
            if (mCashAdvanceEditText.getText().toString().trim().isEmpty()) {
                mQuickOrder.cashAdvance = 0;
            } else {
                mQuickOrder.cashAdvance = Utils.parseNumber(mCashAdvanceEditText.getText().toString().trim());
                if (mTotalAmount == 0) {
                    mTotalAmount = mQuickOrder.cashAdvance;
                }
            }
        }
        ((CreateQuickOrderActivity) getActivity()).saveCartData(!isOnlinePayment, 0, mTotalAmount, mBargainFeeShipPerent);
    }

    /**
     * Swaps the discount display for its input row; applyDiscount swaps them back.
     */
    @OnClick(R.id.discount_view)
    public void showDiscountInput() {
        mDiscountView.setVisibility(View.GONE);
        mDiscountInputView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the input row and hides the keyboard; any non-empty code leads to the sorry dialog,
     * and an empty field just closes the row.
     */
    @OnClick(R.id.apply_button)
    public void applyDiscount() {
        mDiscountInputView.setVisibility(View.GONE);
        mDiscountView.setVisibility(View.VISIBLE);
        Utils.hideKeyboard(getActivity());
        if (!mDiscountEditText.getText().toString().trim().isEmpty()) {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("discount_not_match"), null);
        }
    }

    /**
     * Tapping the detail label replaces the fee detail line with the bargain spinner row.
     */
    @OnClick(R.id.detail_ship_label)
    public void showBargainInput() {
        mFeeShipDetailView.setVisibility(View.GONE);
        mBargainView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the spinner choice to the fee. Example with fee 30000 and list [10, -5]: position 1
     * gives percent 10, bargain 3000 and a shown fee of 27000; position 2 gives percent -5,
     * bargain -1500 and a shown fee of 31500; position 0 resets both to 0. Without a list it
     * returns early and leaves the spinner row open.
     */
    @OnClick(R.id.apply_bargain_button)
    public void applyBargain() {
        if (mBargainList == null || mBargainList.isEmpty()) {
            return;
        }
        mBargainView.setVisibility(View.GONE);
        mFeeShipDetailView.setVisibility(View.VISIBLE);
        if (mBargainSpinner.getSelectedItemPosition() == 0) {
            mShipBargainLabel.setText(NailSpaApplication.getInstance().getStringTranslated("bargain") + " " + NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase());
            mBargainFeeShip = 0;
            mBargainFeeShipPerent = 0;
            mFeeShipTextView.setText(Utils.formatNumber(mQuickOrder.fee_ship) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        } else {
            mBargainFeeShipPerent = mBargainList.get(mBargainSpinner.getSelectedItemPosition() - 1);
            mBargainFeeShip = ((float) mBargainFeeShipPerent) * mQuickOrder.fee_ship / 100f;
            // The label picks one of two words and a plus or minus sign from the sign of the
            // percent, and shows the absolute percent and amount.
            mShipBargainLabel.setText(String.format(Locale.getDefault(), "%s %s %d%% (%s%s %s) %s", NailSpaApplication.getInstance().getStringTranslated("bargained"), (mBargainFeeShipPerent < 0 ? "tăng" : "giảm"), Math.abs(mBargainFeeShipPerent)
                    , (mBargainFeeShipPerent < 0 ? "+" : "-"), Utils.formatNumber(Math.abs(mBargainFeeShip)), NailSpaApplication.getInstance().mCurrencyUnit, NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase()));
            mFeeShipTextView.setText(Utils.formatNumber(mQuickOrder.fee_ship - mBargainFeeShip) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        }
        refreshAmountToPay();
    }

    /**
     * Needs both coordinates; with either missing only a fixed toast message is shown and the
     * sheet stays closed.
     */
    @OnClick(R.id.fee_ship_view)
    public void showDetailFeeShip() {
        if (mQuickOrder.delivery.receiveLatLng == null || mQuickOrder.delivery.latLng == null) {
            Toast.makeText(getActivity(), "Không có thông tin chi tiết!", Toast.LENGTH_LONG).show();
            return;
        }

        mToAddressTextView.setText(mQuickOrder.delivery.address);
        if (mQuickOrder.delivery.shop != null) {
            mFromShopTextView.setText(mQuickOrder.delivery.shop.getName());
            mFromAddressTextView.setText(mQuickOrder.delivery.shop.getAddress());
            mFromAddressTextView.setVisibility(View.VISIBLE);
        } else {
            mFromShopTextView.setText(mQuickOrder.delivery.receiveAddress);
            mFromAddressTextView.setVisibility(View.GONE);
        }
        // A precomputed distance string wins; otherwise it is computed from the two points, and
        // "N/A" is shown if that also gives null.
        String distance = mQuickOrder.delivery.distanceString;
        if (distance == null) {
            distance = Utils.calculateDistanceString(mQuickOrder.delivery.latLng, mQuickOrder.delivery.receiveLatLng);
        }
        if (distance != null) {
            mDistanceTextView.setText(distance);
        } else {
            mDistanceTextView.setText("N/A");
        }
        mFeeShipDetailTextView.setText(String.format(Locale.getDefault(), " - %s: %s %s", NailSpaApplication.getInstance().getStringTranslated("fee_ship"), Utils.formatNumber(mQuickOrder.fee_ship), NailSpaApplication.getInstance().mCurrencyUnit));

        // the delivery point and the pick-up (shop) point, each titled with its own address, and
        // the route between them. This is skipped until onMapReady has stored mGoogleMap.
        if (mGoogleMap != null) {
            if (mQuickOrder.delivery.latLng != null) {
                mGoogleMap.addMarker(new MarkerOptions().position(mQuickOrder.delivery.latLng).icon(BitmapDescriptorFactory.fromResource(com.welromex.saigontaste.R.drawable.ic_target_marker)).title(mQuickOrder.delivery.address));
            }

            if (mQuickOrder.delivery.receiveLatLng != null){
                mGoogleMap.addMarker(new MarkerOptions().position(mQuickOrder.delivery.receiveLatLng).icon(BitmapDescriptorFactory.fromResource(com.welromex.saigontaste.R.drawable.ic_shop_marker)).title(mQuickOrder.delivery.receiveAddress));
            }

            directionToLocation(mQuickOrder.delivery.receiveLatLng, mQuickOrder.delivery.latLng);
        }

        // Opens the sheet fully; with peek height 0 it is hidden again once collapsed.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Asks the Directions service, with the key from resources, for a driving route that avoids
     * ferries and highways; a null end point skips the request. On success it draws the route and
     * fits the camera to both end points.
     */
    public void directionToLocation(LatLng src, LatLng des) {
        if (src == null || des == null) {
            return;
        }
        GoogleDirection.withServerKey(getResources().getString(R.string.google_api))
                .from(src)
                .to(des)
                .avoid("ferries")
                .avoid("highways")
                .transportMode("driving")
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        // The reply can come after the fragment has left its activity; then
                        // nothing is drawn.
                        if (getActivity() == null) {
                            return;
                        }
                        if (direction.isOK()) {
                            // Only the first route and its first leg are drawn; with one origin,
                            // one destination and no waypoints a route has a single leg.
                            Route route = direction.getRouteList().get(0);
                            Leg leg = route.getLegList().get(0);
                            ArrayList<LatLng> directionPoints = leg.getDirectionPoint();
                            PolylineOptions polylineOptions = DirectionConverter.createPolyline(getActivity(), directionPoints, 5, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                            mGoogleMap.addPolyline(polylineOptions);
                            // Bounds use only the two end points, not every point of the drawn
                            // line.
                            List<LatLng> listPoint= new ArrayList<>();
                            listPoint.add(des);
                            listPoint.add(src);
                            fixZoom(listPoint);
                        } else {
                            Log.d(TAG, rawBody);
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        Log.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Includes every given point in one bounds box and moves the camera with 50 dp of padding,
     * converted to pixels for this screen.
     */
    private void fixZoom(List<LatLng> points) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) DeviceUtil.convertDpToPixel(50, getActivity())));
    }

    /**
     * Sets every label from the translated strings; the credit card option is disabled in edit
     * mode, so online payment can only be chosen for new orders.
     */
    private void setLanguage() {
        // total_payable_point is a format string filled with the name used for points.
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
        if (mQuickOrder.isEdit) {
            mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("update_order"));
        } else {
            mQuoteMeButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation"));
        }
        mTotalLabel.setText(NailSpaApplication.getInstance().getStringTranslated("total"));
        mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated(mQuickOrder.isTransport ? "cash_advance" : "products"));
        if (mQuickOrder.haveDelivery) {
            mFeeShipDetailLabel.setText(NailSpaApplication.getInstance().getStringTranslated("details"));
            mShipBargainLabel.setText(NailSpaApplication.getInstance().getStringTranslated("bargain") + " " + NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase());
            mFeeShipLabel.setText(NailSpaApplication.getInstance().getStringTranslated("fee_ship"));
        }
        mCouponValueLabel.setText(NailSpaApplication.getInstance().getStringTranslated("coupons_value"));
        mDiscountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("discount_code"));
        mApplyLabel.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mApplyBargainButton.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mPaymentsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("payments"));
        mApplyButton.setText(NailSpaApplication.getInstance().getStringTranslated("apply"));
        mDiscountEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("enter_the_discount_code_here"));
        mCODRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("payment_on_delivery"));
        mCreditRadioGroup.setText(NailSpaApplication.getInstance().getStringTranslated("credit_debit_card"));
        if (mQuickOrder.isEdit) {
            mCreditRadioGroup.setEnabled(false);
        } else {
            mCreditRadioGroup.setEnabled(true);
        }
        // payment_by_x_account is a format string filled with the company name.
        mOtherRadioGroup.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("payment_by_x_account"), NailSpaApplication.getInstance().getCompanyProfile().getName()));

        mFromAddressLabel.setText(NailSpaApplication.getInstance().getStringTranslated("address_from"));
        mToAddressLabel.setText(NailSpaApplication.getInstance().getStringTranslated("address_to"));
    }

    /**
     * Peek height 0 makes the collapsed sheet invisible; the callback sets it to 0 again whenever
     * the sheet reaches the collapsed state.
     */
    private void initBottomSheet(Bundle savedInstanceState) {
        bottomSheet.setVisibility(View.VISIBLE);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setPeekHeight(0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        mapView.requestLayout();
        // The MapView needs its lifecycle calls forwarded by hand: onCreate here, the rest from
        // onResume, onPause and onDestroyView. onMapReady receives the map later.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    private void initWidgets() {
        // T/h mặc định
        mPaymentsRadioGroup.check(mCODRadioGroup.getId());
    }

    /**
     * Loads bargain percentages. On a successful, non-empty reply it builds the spinner entries, a
     * no-bargain entry followed by one entry per percent, and shows the bargain label and
     * separator; on an empty or failed reply it hides both, leaving mBargainList null so
     * applyBargain returns early.
     */
    private void getListBargain() {
        RetrofitAPI.getInstance(getActivity()).getListBargain().enqueue(new Callback<RetrofitAPI.ResponseIntList>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseIntList> call, Response<RetrofitAPI.ResponseIntList> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                    ArrayList<String> bargainString = new ArrayList<>();
                    bargainString.add(NailSpaApplication.getInstance().getStringTranslated("no") + " " + NailSpaApplication.getInstance().getStringTranslated("bargain"));
                    // Template for each entry: %s takes the sign word and %d%% the absolute
                    // percent.
                    String item = NailSpaApplication.getInstance().getStringTranslated("bargain") + " %s %d%% " + NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase();
                    mBargainList = response.body().data;
                    for (Integer i : response.body().data) {
                        bargainString.add(String.format(Locale.getDefault(), item, (i < 0 ? "tăng" : "giảm"), Math.abs(i)));
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.default_spinner_item, bargainString);
                    adapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
                    mBargainSpinner.setAdapter(adapter);

                    // In edit mode the saved percent is reselected at position index + 1, and the
                    // last match wins if a value repeats; with no match the selection stays at 0.
                    // applyBargain then recomputes the fee and amount to pay.
                    if (mQuickOrder.isEdit && mQuickOrder.bargain != 0) {
                        for (int i = 0; i < mBargainList.size(); i++) {
                            if (mQuickOrder.bargain == mBargainList.get(i)) {
                                mBargainSpinner.setSelection(i + 1);
                            }
                        }
                        applyBargain();
                    }
                    mShipBargainLabel.setVisibility(View.VISIBLE);
                    mSeparatorView.setVisibility(View.VISIBLE);
                } else {
                    mShipBargainLabel.setVisibility(View.GONE);
                    mSeparatorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseIntList> call, Throwable t) {
                mShipBargainLabel.setVisibility(View.GONE);
                mSeparatorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Walks each service type and its children, taking children with a count above 0 into the bill
     * list. Example: a child priced "50000" with count 2 adds 100000 to mTotalAmount. If any
     * selected child has price 0, the total and amount to pay both show "N/A" and mTotalAmount is
     * reset to 0.
     */
    private void showOderData() {

        List<Service> serviceCarts = new ArrayList<>();
        boolean isPriceZero = false;
        mTotalAmount = 0;
        if (mQuickOrder.services != null) {
            for (Service serviceType : mQuickOrder.services) {
                for (Service service : serviceType.getChilds()) {
                    if (service.getCountSelected() > 0) {
                        // Prices are strings and must be numeric, since Float.parseFloat throws
                        // NumberFormatException otherwise.
                        if (Float.parseFloat(service.getPrice()) == 0) {
                            isPriceZero = true;
                        }
                        serviceCarts.add(service);
                        mTotalAmount += service.getCountSelected() * Float.parseFloat(service.getPrice());
                    }
                }
            }
        }

        DetailsBillServicesAdapter mDetailsBillServicesAdapter = new DetailsBillServicesAdapter(getActivity(), serviceCarts);
        mDetailBillListView.setAdapter(mDetailsBillServicesAdapter);

        if (!isPriceZero) {
            mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mTotalAmount), NailSpaApplication.getInstance().mCurrencyUnit));
            refreshAmountToPay();
        } else {
            mAmountPayTextView.setText("N/A");
            mTotalAmount = 0;
            mTotalTextView.setText("N/A");
        }

        // When points equal cash only the point count is shown; otherwise the cash value is added,
        // such as 100 points at a point_to_cash of 1000 giving 100 followed by 100000 and the
        // currency.
        if (NailSpaApplication.getInstance().getCompanyProfile().pointEquaCash()) {
            mTotalPayTextView.setText(Utils.formatNumber(mQuickOrder.usingPoints));
        } else {
            mTotalPayTextView.setText(String.format("%s (%s %s)", Utils.formatNumber(mQuickOrder.usingPoints), Utils.formatNumber(mQuickOrder.usingPoints * NailSpaApplication.getInstance().getCompanyProfile().point_to_cash), NailSpaApplication.getInstance().mCurrencyUnit));
        }

        if (mQuickOrder.couponsValue > 0) {
            mCouponValueView.setVisibility(View.VISIBLE);
            mCouponValueTextView.setText(Utils.formatNumber(mQuickOrder.couponsValue) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        } else {
            mCouponValueView.setVisibility(View.GONE);
        }

        // Shows the base fee and starts reverse geocoding of the pick-up point, whose parts are
        // stored on the order.
        if (mQuickOrder.haveDelivery) {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mQuickOrder.fee_ship), NailSpaApplication.getInstance().mCurrencyUnit));
            getDetailReceiveAddress();
        }
    }

    /**
     * Reverse-geocodes receiveLatLng and, on an OK status, writes province, district and ward into
     * the shared delivery object; any other reply or a failure leaves those fields unchanged.
     * Locale.US keeps a dot as the decimal mark, so 1.5 and 2.25 are sent as "1.500000, 2.250000"
     * on any device.
     */
    private void getDetailReceiveAddress() {
        if (mQuickOrder.delivery.receiveLatLng == null) {
            return;
        }
        GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", mQuickOrder.delivery.receiveLatLng.latitude, mQuickOrder.delivery.receiveLatLng.longitude))
                .enqueue(new Callback<GeocodeGoogle>() {
                    @Override
                    public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")) {
                            String district = "";
                            String province = "";
                            String ward = "";
                            // Only the first result is read; province comes from
                            // administrative_area_level_1, district from level_2 and ward from
                            // sublocality_level_1, a later matching component overwrites an
                            // earlier one, and a missing type leaves an empty string.
                            for (GeocodeGoogle.AddressComponents addressComponents : response.body().results.get(0).address_components) {
                                for (String s : addressComponents.types) {
                                    switch (s) {
                                        case "administrative_area_level_1":
                                            province = addressComponents.long_name;
                                            break;
                                        case "administrative_area_level_2":
                                            district = addressComponents.long_name;
                                            break;
                                        case "sublocality_level_1":
                                            ward = addressComponents.long_name;
                                            break;
                                    }
                                }
                            }
                            mQuickOrder.delivery.receiveProvince = province;
                            mQuickOrder.delivery.receiveDistrict = district;
                            mQuickOrder.delivery.receiveWard = ward;
                        }
                    }

                    @Override
                    public void onFailure(Call<GeocodeGoogle> call, Throwable t) {

                    }
                });
    }

    /**
     * Amount to pay is subtotal plus fee minus points times point_to_cash, discount, bargain and
     * coupons, floored at 0. Example: 200000 + 30000 - 50 × 1000 - 0 - 3000 - 20000 = 157000; a
     * result of -5000 would show 0.
     */
    private void refreshAmountToPay() {
        mTotalAmountPay = mTotalAmount + mQuickOrder.fee_ship - NailSpaApplication.getInstance().getCompanyProfile().point_to_cash * mQuickOrder.usingPoints - mDiscount - mBargainFeeShip - mQuickOrder.couponsValue;
        if (mTotalAmountPay <= 0) {
            mTotalAmountPay = 0;
        }
        mAmountPayTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mTotalAmountPay), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the given uri while the host is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
