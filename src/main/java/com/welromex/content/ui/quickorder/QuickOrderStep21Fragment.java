/*
 * Collects the delivery details for a quick order: sender address, phone, receiving time, receiver
 * name, note, and a receive address that can be typed, picked from a nearby-shop list or map, or
 * prefilled from a shop shared by all ordered services. It reads and changes the QuickOrder owned
 * by CreateQuickOrderActivity, which must host it and must also implement
 * OnFragmentInteractionListener. Google geocoding and directions calls turn addresses into
 * coordinates and a distance, and the app's own API returns nearby shops and the shipping fee.
 * Next geocodes the sender address, then the receive address when needed, then requests the fee,
 * and only a successful fee reply opens step 3. The last address, phone and receiver name are kept
 * in shared preferences to prefill the form.
 */
package com.welromex.content.ui.quickorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NoEmotionsEditText;
import com.welromex.content.ui.DigitalMapsActivity;
import com.welromex.content.ui.NavigatorActivity;
import com.welromex.content.ui.bigdatatrace.object.FeeShip;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickOrderStep21Fragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request code for DigitalMapsActivity; its result carries new_lat and new_lng, which
     * onActivityResult stores in delivery.latLng.
     */
    public static final int REQUEST_LOCATION = 3;
    /**
     * Request code for NavigatorActivity showing the nearby-shop list; its result carries the
     * chosen shop under shop_selected.
     */
    public static final int REQUEST_LOCATION_SHOPS = 4;
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_TIME_PICKER = "TimePickerDialog";
    @BindView(R.id.receive_title_label)
    TextView mSendFromLabel;
    @BindView(R.id.receive_label)
    TextInputLayout mFromAddressLabel;
    @BindView(R.id.address_label)
    TextInputLayout mAddressLabel;
    @BindView(R.id.phone_label)
    TextInputLayout mPhoneLabel;
    @BindView(R.id.time_label)
    TextInputLayout mTimeLabel;
    @BindView(R.id.name_label)
    TextInputLayout mNameLabel;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    @BindView(R.id.delivery_label)
    TextView mSendToLabel;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.address_textView)
    AppCompatAutoCompleteTextView mAddressEditText;
    @BindView(R.id.phone_textView)
    AppCompatEditText mPhoneEditText;
    @BindView(R.id.time_textView)
    AppCompatEditText mTimeEditText;
    @BindView(R.id.description_textView)
    NoEmotionsEditText mDescriptionEditText;
    @BindView(R.id.name_textView)
    AppCompatEditText mNameEditText;
    @BindView(R.id.distance_textView)
    TextView mDistanceTextView;
    @BindView(R.id.focus_editText)
    EditText mFocusEditText;
    @BindView(R.id.receive_address_textView)
    InstantAutoComplete mReceiveEditText;
    private OnFragmentInteractionListener mListener;
    /**
     * Shared order from the host activity, set in onActivityCreated and fetched again in onResume
     * if still null; every step of the flow writes into it.
     */
    private QuickOrder mQuickOrder;
    /**
     * Built lazily by the first showProgressDialog call and reused for every later request.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Set in onCreateView before loadDeliveryOfflineData reads it; nextStep writes address_d,
     * phone_d and receiver_name back to it.
     */
    private SharedPreferences preferences;
    /**
     * Date parsed from the time field when it gains focus; null makes the date picker start today
     * and the time picker start one hour from now.
     */
    private Date mDateSelected = null;
    /**
     * Shop picked from the dropdown or the map; emptying the receive field clears it, and while it
     * is set a receive text containing a pipe is treated as a shop entry.
     */
    private Shop mCurrentShop = null;
    /**
     * True at start and after the sender address is edited; while true, focusing the receive field
     * fetches nearby shops again, and a shown dropdown sets it back to false.
     */
    private boolean isNewAddress = true;

    public static QuickOrderStep21Fragment newInstance() {
        return new QuickOrderStep21Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quick_oder_step2_1, container, false);
        // Binding must come before any view access, because loadDeliveryOfflineData writes
        // straight into the bound fields.
        ButterKnife.bind(this, view);
        preferences = Utils.getSharedPreferences(getActivity());
        // Runs before onActivityCreated, so in edit mode loadOrderData later overwrites these
        // prefilled values.
        loadDeliveryOfflineData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be CreateQuickOrderActivity. loadOrderData runs before
        // initWidgets, so initWidgets may still replace the restored receive address with a shop
        // or company address, and setLanguage needs mQuickOrder because one hint depends on
        // isTransport.
        mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();
        loadOrderData();
        initWidgets();
        setLanguage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves the order untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOCATION:
                    if (data != null) {
                        // Missing extras default to 0, so a result without them stores the point
                        // 0,0.
                        mQuickOrder.delivery.latLng = new LatLng(data.getDoubleExtra("new_lat", 0), data.getDoubleExtra("new_lng", 0));
                    }
                    break;
                case REQUEST_LOCATION_SHOPS:
                    if (data != null) {
                        Shop shopSelected = data.getParcelableExtra("shop_selected");
                        if (shopSelected != null) {
                            mCurrentShop = shopSelected;
                            // The shop's toString text goes into the receive field; nextStep and
                            // getReceiveAddress treat text containing a pipe plus a set
                            // mCurrentShop as a shop entry.
                            mQuickOrder.delivery.receiveAddress = shopSelected.toString();
                            mQuickOrder.delivery.receiveLatLng = shopSelected.getLatLng();
                            mReceiveEditText.setText(shopSelected.toString());
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers resuming before onActivityCreated has set the order; if the host still has none,
        // the dialog's button closes the activity.
        if (mQuickOrder == null) {
            mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();
        }
        if (mQuickOrder == null) {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialogInterface, i) -> getActivity().finish());
            return;
        }
        // A nonzero distance means an earlier calculateDistance succeeded, so the cached text is
        // shown without a new request.
        if (mQuickOrder.delivery.distance != 0) {
            mDistanceTextView.setVisibility(View.VISIBLE);
            mDistanceTextView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("moving_distance"), mQuickOrder.delivery.distanceString));
        } else {
            mDistanceTextView.setVisibility(View.GONE);
        }

        // Transport orders with both addresses stored get their fields restored, and the distance
        // is requested only when none is stored yet.
        if (mQuickOrder.isTransport) {
            if (mQuickOrder.delivery.address != null && mQuickOrder.delivery.receiveAddress != null) {
                mAddressEditText.setText(mQuickOrder.delivery.address);
                mReceiveEditText.setText(mQuickOrder.delivery.receiveAddress);
                if (mQuickOrder.delivery.distance == 0) {
                    calculateDistance();
                }
            }
        }
        Utils.hideKeyboard(getActivity());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host that lacks the interface throws, so the fragment cannot run
        // without it.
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
        // Dropping the reference stops the fragment holding its old activity after detach.
        mListener = null;
    }

    @OnClick({R.id.map_receive_button, R.id.map_button})
    public void mapClick(View view) {
        // Both map buttons share this handler; isSender is true only for the sender map button.
        boolean isSender = view.getId() == R.id.map_button;
        // For the receive button on a non-transport order with no cart (cartId below 1), nearby
        // shops for the sender address are fetched and shown on a map instead of geocoding the
        // receive text.
        if (view.getId() == R.id.map_receive_button && !mQuickOrder.isTransport && mQuickOrder.cartId < 1) {
            getListShopNearest(mAddressEditText.getText().toString(), null, true);
        } else {
            // The receive side goes through getReceiveAddress, so a shop entry resolves to the
            // shop's own address.
            String address = isSender ? mAddressEditText.getText().toString().trim() :
                    getReceiveAddress();
            if (!address.isEmpty()) {
                showProgressDialog();
                // Geocodes the text and opens the map at the first result; the chosen point comes
                // back through onActivityResult under REQUEST_LOCATION.
                GoogleMapsAPI.getInstance().geocodeAddress(address).enqueue(new Callback<GeocodeGoogle>() {
                    @Override
                    public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") &&
                                response.body().results != null && !response.body().results.isEmpty()) {
                            Intent intent = new Intent(getActivity(), DigitalMapsActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("lat", response.body().results.get(0).geometry.location.lat);
                            intent.putExtra("lng", response.body().results.get(0).geometry.location.lng);
                            startActivityForResult(intent, REQUEST_LOCATION);
                        } else {
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_get_location_form_your_address"), null);
                        }
                        // Dismisses after either branch; the failure callback dismisses too but
                        // shows no message.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
            } else if (isSender) {
                GPSTracker gpsTracker = new GPSTracker(getActivity());
                LatLng currentLatLng = gpsTracker.getPosition();
                if (currentLatLng != null) {
                    // Locale.US keeps a decimal point whatever the device locale, and %f gives six
                    // decimals, e.g. 10.5 and 106.25 become "10.500000, 106.250000".
                    GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", currentLatLng.latitude, currentLatLng.longitude)).enqueue(new Callback<GeocodeGoogle>() {
                        @Override
                        public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                            if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") &&
                                    response.body().results != null && !response.body().results.isEmpty()) {
                                mAddressEditText.setText(response.body().results.get(0).formatted_address);
                            }
                        }

                        @Override
                        public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                        }
                    });
                } else {
                    // No GPS fix, so the user is asked to type the sender address instead.
                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("gps_disable"), Toast.LENGTH_SHORT).show();
                    mAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
                    mAddressEditText.requestFocus();
                }
            } else {
                // Empty receive address on the receive side; focus moves to the receive field only
                // when a sender address is already present.
                Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("please_fill_address"), Toast.LENGTH_LONG).show();
                if (!mAddressEditText.getText().toString().trim().isEmpty()) {
                    mReceiveEditText.requestFocus();
                }
            }
        }
    }

    @OnClick(R.id.back_button)
    public void backStep() {
        // Transport orders close the whole activity on back; other orders return to step 1 for
        // supplier carts or orders with a cart id, otherwise to step 2.
        if (((CreateQuickOrderActivity) getActivity()).getQuickOder().isTransport) {
            getActivity().finish();
        } else {
            if (((CreateQuickOrderActivity) getActivity()).getQuickOder().isSupplierCart || ((CreateQuickOrderActivity) getActivity()).getQuickOder().cartId > 0) {
                ((CreateQuickOrderActivity) getActivity()).showStep1Fragment();
            } else {
                ((CreateQuickOrderActivity) getActivity()).showStep2Fragment();
            }
        }
    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        // Every check runs before deciding, so each empty required field shows its error at once;
        // sender address and phone are always required, the receive address only for transport
        // orders.
        boolean isFilled = true;
        String address = mAddressEditText.getText().toString().trim();
        if (address.isEmpty()) {
            isFilled = false;
            mAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
        }
        if (mPhoneEditText.getText().toString().trim().isEmpty()) {
            isFilled = false;
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
        }

        if (mQuickOrder.isTransport && mReceiveEditText.getText().toString().trim().isEmpty()) {
            isFilled = false;
            mReceiveEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
        }

        if (isFilled) {
            showProgressDialog();
            // The sender address is geocoded first; ZERO_RESULTS stops the flow, and the progress
            // dialog is dismissed only when the user presses the dialog's button.
            GoogleMapsAPI.getInstance().geocodeAddress(address).enqueue(new Callback<GeocodeGoogle>() {
                @Override
                public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                    if (response.isSuccessful() && response.body().status.equalsIgnoreCase("ZERO_RESULTS")) {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"), (dialogInterface, i) -> {
                            mAddressEditText.requestFocus();
                            dismissProgressDialog();
                        });
                    } else {
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") &&
                                response.body().results != null && !response.body().results.isEmpty()) {
                            // Any status other than ZERO_RESULTS lets the flow go on; without a
                            // usable result the sender coordinates are set to null and the fee is
                            // still requested.
                            mQuickOrder.delivery.latLng = response.body().results.get(0).geometry.location.getLatLng();
                        } else {
                            mQuickOrder.delivery.latLng = null;
                        }
                        // Form values are copied into the order only after the sender geocode
                        // replies, so a failed request leaves the earlier values in place.
                        mQuickOrder.delivery.address = address;
                        mQuickOrder.delivery.phone = mPhoneEditText.getText().toString().trim();
                        mQuickOrder.delivery.time = mTimeEditText.getText().toString().trim();
                        mQuickOrder.delivery.receiverName = mNameEditText.getText().toString().trim();
                        mQuickOrder.description = mDescriptionEditText.getText().toString().trim();
                        // Saved for loadDeliveryOfflineData to prefill the next form; each apply
                        // writes in the background.
                        preferences.edit().putString("address_d", mQuickOrder.delivery.address).apply();
                        preferences.edit().putString("phone_d", mQuickOrder.delivery.phone).apply();
                        preferences.edit().putString("receiver_name", mQuickOrder.delivery.receiverName).apply();

                        String receiveAddress = mReceiveEditText.getText().toString();
                        // No receive address: stale shop data is cleared and the fee is asked for
                        // the sender address alone, and the fee reply may still supply a shop.
                        if (receiveAddress.isEmpty()) {
                            mQuickOrder.delivery.shop = null;
                            mQuickOrder.delivery.receiveLatLng = null;
                            mQuickOrder.delivery.receiveAddress = null;
                            getFeeShip(address);
                        } else {
                            mQuickOrder.delivery.receiveAddress = receiveAddress;
                            // Shop entry: the selected shop gives the coordinates, and the stored
                            // receive address becomes the text after the first pipe, e.g. "Shop
                            // A|12 Main St" gives "12 Main St"; text with nothing after the pipe
                            // is kept whole. The fee request uses the shop's own address.
                            if (receiveAddress.contains("|") && mCurrentShop != null) {
                                mQuickOrder.delivery.shop = mCurrentShop;
                                mQuickOrder.delivery.receiveLatLng = mCurrentShop.getLatLng();
                                // Part after the first "|"
                                String[] receiveParts = receiveAddress.split("\\|");
                                if (receiveParts.length > 1) {
                                    mQuickOrder.delivery.receiveAddress = receiveParts[1];
                                }
                                getFeeShip(address, mQuickOrder.delivery.shop.getAddress());
                            } else {
                                // Free text: the receive address is geocoded and, unless the
                                // status is ZERO_RESULTS, the fee is requested even when no
                                // coordinates came back.
                                GoogleMapsAPI.getInstance().geocodeAddress(receiveAddress).enqueue(new Callback<GeocodeGoogle>() {
                                    @Override
                                    public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("ZERO_RESULTS")) {
                                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"), (dialogInterface, i) -> {
                                                mReceiveEditText.requestFocus();
                                                dismissProgressDialog();
                                            });
                                        } else {
                                            if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") &&
                                                    response.body().results != null && !response.body().results.isEmpty()) {
                                                mQuickOrder.delivery.receiveLatLng = response.body().results.get(0).geometry.location.getLatLng();
                                            } else {
                                                mQuickOrder.delivery.receiveLatLng = null;
                                            }
                                            mQuickOrder.delivery.shop = null;
                                            // The typed receive text is sent as the fee request's
                                            // receive address.
                                            getFeeShip(address, receiveAddress);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                                        // A network failure on the receive geocode is reported
                                        // like an invalid address, and focus returns to the
                                        // receive field.
                                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"), (dialogInterface, i) -> {
                                            mReceiveEditText.requestFocus();
                                            dismissProgressDialog();
                                        });
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                    // A network failure on the sender geocode is reported like an invalid address.
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("your_address_invalid"), (dialogInterface, i) -> {
                        mAddressEditText.requestFocus();
                        dismissProgressDialog();
                    });
                }
            });
        }
    }

    private void setLanguage() {
        // Every label and hint comes from getStringTranslated keys rather than Android string
        // resources.
        mSendToLabel.setText(NailSpaApplication.getInstance().getStringTranslated("send_to") + ":");
        mSendFromLabel.setText(NailSpaApplication.getInstance().getStringTranslated("send_from") + ":");
        mAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
        if (mQuickOrder.isTransport) {
            mFromAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("address_from"));
        } else {
            mFromAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("from_address"));
        }
        mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));
        // Joins two translated keys in the form "label (note)".
        mTimeLabel.setHint(String.format(Locale.getDefault(), "%s (%s)", NailSpaApplication.getInstance().getStringTranslated("receiving_time"), NailSpaApplication.getInstance().getStringTranslated("plus_or_minus_minutes")));
        mNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("receiver_name"));
        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("order_note"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
    }

    private void initWidgets() {
        // The length filter is appended to the filters declared in the layout instead of replacing
        // them, capping the note at 300 characters.
        InputFilter[] currentFilters = mDescriptionEditText.getFilters();
        //default filters from XMl
        InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
        //Add Max length filter
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
        newFilters[currentFilters.length] = new InputFilter.LengthFilter(300);
        mDescriptionEditText.setFilters(newFilters);

        // Focusing the time field opens the date picker, seeded from the field's text when it has
        // any; onDateSet then chains the time picker.
        mTimeEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (!mTimeEditText.getText().toString().trim().isEmpty()) {
                    mDateSelected = Utils.getDate(mTimeEditText.getText().toString());
                    showDatePicker();
                } else {
                    mDateSelected = null;
                    showDatePicker();
                }
            }
        });

        // Done moves focus to the hidden focus field, which fires the receive field's focus-lost
        // handler and so calculateDistance; returning false lets the default action run as well.
        mReceiveEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(getActivity());
                mFocusEditText.requestFocus();
            }
            return false;
        });


        mReceiveEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the receive text drops the selected shop, so a later typed address is
                // not taken as a shop entry.
                if (mReceiveEditText.getText().toString().isEmpty()) {
                    mCurrentShop = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mReceiveEditText.setOnItemClickListener((adapterView, view, position, l) -> {
            // The adapter here is the nearby-shop list set by getListShopNearest, so every item is
            // a Shop.
            mCurrentShop = (Shop) mReceiveEditText.getAdapter().getItem(position);
            mFocusEditText.requestFocus();
        });

        mReceiveEditText.setOnFocusChangeListener((view, focus) -> {
            if (focus) {
                // Nearby shops are looked up from the sender address, so the receive field first
                // asks for that and sends focus back to it.
                if (mAddressEditText.getText().toString().isEmpty()) {
                    Utils.showDialog(getActivity(), "", "Vui lòng nhập địa chỉ nhận hàng trước!", (dialogInterface, i) -> {
                        mAddressEditText.requestFocus();
                    });
                } else if (isNewAddress || mReceiveEditText.getAdapter() == null) {
                    getListShopNearest(mAddressEditText.getText().toString(), null, false);
                }
            } else {
                // Leaving the receive field recomputes the distance.
                calculateDistance();
            }

        });

        mAddressEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(getActivity());
                mFocusEditText.requestFocus();
                isNewAddress = true;
            }
            return false;
        });

        // Leaving the sender field recomputes only when a distance is already shown, and marks the
        // shop list stale either way.
        mAddressEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && mDistanceTextView.getVisibility() == View.VISIBLE) {
                calculateDistance();
                isNewAddress = true;
            }
        });

        // Google Places autocomplete for the sender address, using the API key from resources.
        mAddressEditText.setAdapter(new RegisterActivity.GooglePlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api)));

        // Finds the one shop shared by all child services: -1 means no child seen yet, the first
        // child sets the id, and a different id sets 0 and ends that service's loop, e.g. ids 7,7
        // give 7 and ids 7,9 give 0.
        if (!getString(R.string.facebook_name_space).equalsIgnoreCase("mua_rau")) {
            int shopId = -1;
            for (Service service : mQuickOrder.services) {
                if (service.getChilds() != null) {
                    for (Service child : service.getChilds()) {
                        if (shopId == -1) {
                            shopId = child.shop_id;
                        } else if (shopId != child.shop_id) {
                            shopId = 0;
                            break;
                        }
                    }
                }
            }
            // Only a single positive shop id prefills from that shop, falling back to the company
            // address when the shop has none; if no shop in the list matches, the field is left
            // unchanged. Both -1 (no children) and 0 (mixed shops) use the company address.
            if (shopId > 0) {
                mQuickOrder.shopId = shopId;

                for (Shop shop : NailSpaApplication.getInstance().getShops()) {
                    if (shop.getId() == shopId) {
                        if (shop.getAddress() == null || shop.getAddress().isEmpty()) {
                            mReceiveEditText.setText(NailSpaApplication.getInstance().getCompanyProfile().mCompanyAddress);
                        } else {
                            mReceiveEditText.setText(shop.getAddress());
                        }
                        break;
                    }
                }
            } else {
                mReceiveEditText.setText(NailSpaApplication.getInstance().getCompanyProfile().mCompanyAddress);
            }
        }
    }

    private void loadOrderData() {
        // Restores the saved order only in edit mode, overwriting the values prefilled from
        // preferences; the receiver name is not restored here.
        if (mQuickOrder.isEdit) {
            mAddressEditText.setText(mQuickOrder.delivery.address);
            mPhoneEditText.setText(mQuickOrder.delivery.phone);
            mTimeEditText.setText(mQuickOrder.delivery.time);
            mDescriptionEditText.setText(mQuickOrder.description);
            mReceiveEditText.setText(mQuickOrder.delivery.receiveAddress);
        }
    }

    /**
     * A pipe with a selected shop returns the shop's address. Otherwise the second pipe-separated
     * token is returned if present, else the first, e.g. "A|B" gives "B", "A" gives "A", "|B"
     * gives "B" since empty tokens are skipped, and an empty text stays empty.
     */
    private String getReceiveAddress() {
        String address = mReceiveEditText.getText().toString().trim();
        if (address.contains("|") && mCurrentShop != null) {
            return mCurrentShop.getAddress();
        } else {
            StringTokenizer tokenizer = new StringTokenizer(address, "|");
            if (tokenizer.hasMoreTokens()) {
                address = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) {
                    address = tokenizer.nextToken();
                }
            }
        }
        return address;
    }

    private void calculateDistance() {
        // Route runs from the receive address to the sender address; the third argument is passed
        // as the literal "false".
        GoogleMapsAPI.getInstance().getDirection(getReceiveAddress(), mAddressEditText.getText().toString(), "false")
                .enqueue(new Callback<DirectionGoogle>() {
                    @Override
                    public void onResponse(Call<DirectionGoogle> call, Response<DirectionGoogle> response) {
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") &&
                                response.body().routes != null && !response.body().routes.isEmpty()) {
                            mDistanceTextView.setVisibility(View.VISIBLE);
                            // Both the display text and the numeric value come from the first leg
                            // of the first route; onResume checks the numeric value for nonzero.
                            mQuickOrder.delivery.distanceString = response.body().routes.get(0).legs.get(0).distance.text;
                            mDistanceTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                                    NailSpaApplication.getInstance().getStringTranslated("moving_distance"), mQuickOrder.delivery.distanceString));
                            mQuickOrder.delivery.distance = response.body().routes.get(0).legs.get(0).distance.value;
                        } else {
                            // On failure only the label is hidden; any distance stored earlier
                            // stays in the order.
                            mDistanceTextView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<DirectionGoogle> call, Throwable t) {
                        mDistanceTextView.setVisibility(View.GONE);
                    }
                });
    }

    private void getListShopNearest(String address, LatLng latLng, boolean isShowOnMaps) {
        showProgressDialog();
        // A null point becomes an empty string; otherwise Locale.US formats it as "lat,lng" with a
        // decimal point.
        String latLngString = latLng == null ? "" : (String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        RetrofitAPI.getInstance(getActivity()).getListShopNearest(APIs.getApplicationId(getActivity()), address, latLngString).enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                // Needs the success flag and a non-null list; an empty list still replaces the
                // adapter.
                if (response.isSuccessful() && response.body().success && response.body().shops != null) {
                    ArrayAdapter<Shop> adapter = new ArrayAdapter<Shop>(getActivity(), android.R.layout.simple_list_item_1, response.body().shops);
                    mReceiveEditText.setAdapter(adapter);
                    // The map path returns its choice through REQUEST_LOCATION_SHOPS; the list
                    // path opens the dropdown and marks the list fresh for the current sender
                    // address.
                    if (isShowOnMaps) {
                        Intent intent = new Intent(getActivity(), NavigatorActivity.class);
                        intent.putParcelableArrayListExtra("shop_list", (ArrayList<? extends Parcelable>) response.body().shops);
                        startActivityForResult(intent, REQUEST_LOCATION_SHOPS);
                    } else {
                        mReceiveEditText.showDropDown();
                        isNewAddress = false;
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void loadDeliveryOfflineData() {
        // Address prefills from the last saved value, or an empty string on first use.
        mAddressEditText.setText(preferences.getString("address_d", ""));
        String phone = preferences.getString("phone_d", "");
        // Phone falls back from the saved value to the user's phone, then to the user's email when
        // isValidEmail returns false for it.
        if (phone.isEmpty()) {
            phone = NailSpaApplication.getInstance().getUser_2().getPhone();
            if (phone.isEmpty() && !Utils.isValidEmail(NailSpaApplication.getInstance().getUser_2().getEmail())) {
                phone = NailSpaApplication.getInstance().getUser_2().getEmail();
            }
        }
        mPhoneEditText.setText(phone);

        String receiverName = preferences.getString("receiver_name", "");
        // Receiver name falls back to the user's full name when none is saved.
        if (receiverName.isEmpty()) {
            receiverName = NailSpaApplication.getInstance().getUser_2().getFullName();
        }
        mNameEditText.setText(receiverName);

        Calendar calendar = Calendar.getInstance();
        // Default receiving time: five minutes from now
        calendar.add(Calendar.MINUTE, 5);
        // Written through Utils.formatDateString, the same helper format that Utils.getDate reads
        // back when the field gains focus.
        mTimeEditText.setText(Utils.formatDateString(calendar.getTime()));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so January (0) becomes "01"; the text is replaced by the date
        // alone, and the time picker then appends the time.
        String date = String.format(Locale.US, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
        mTimeEditText.setText(date);
        showTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // The leading space separates the time from the date, giving "yyyy-MM-dd HH:mm";
        // cancelling the time picker leaves the date alone in the field.
        String time = String.format(Locale.US, " %02d:%02d", hourOfDay, minute);
        mTimeEditText.append(time);
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void getFeeShip(String customerAddress) {
        // An empty shop address makes the two-argument version leave out the receive_address part.
        getFeeShip(customerAddress, "");
    }

    private void getFeeShip(String customerAddress, String shopAddress) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_address", customerAddress);
        // The items JSON comes from the order itself, so the fee reflects the current cart.
        multipartBuilder.addFormDataPart("items", mQuickOrder.getItemsJson());
        if (!shopAddress.isEmpty()) {
            multipartBuilder.addFormDataPart("receive_address", shopAddress);
        }
        RetrofitAPI.getInstance(getActivity()).getFeeShip(APIs.getApplicationId(getActivity()), multipartBuilder.build()).enqueue(new Callback<FeeShip.Response>() {
            @Override
            public void onResponse(Call<FeeShip.Response> call, Response<FeeShip.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    // A shop in the fee reply replaces the receive shop, address and coordinates
                    // chosen earlier.
                    if (response.body().feeShip.shop != null && response.body().feeShip.shop != null) {
                        Shop shop = response.body().feeShip.shop;
                        if (shop != null) {
                            mQuickOrder.delivery.shop = shop;
                            mQuickOrder.delivery.receiveAddress = shop.getAddress();
                            mQuickOrder.delivery.receiveLatLng = shop.getLatLng();
                        }
                    }
                    // Step 3 opens only here, after the fee is stored in the order.
                    mQuickOrder.fee_ship = response.body().feeShip.totalFeeShip;
                    ((CreateQuickOrderActivity) getActivity()).showStep3Fragment();
                    Utils.hideKeyboard(getActivity());
                } else {
                    getFeeShipFailed();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FeeShip.Response> call, Throwable t) {
                // Both a rejected reply and a network failure show the same fee error, and the
                // user stays on this step.
                getFeeShipFailed();
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    private void getFeeShipFailed() {
        // Passing null as the listener means closing the dialog does nothing more.
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("cannot_get_fee_ship"), null);
    }

    private void showDatePicker() {
        String title = NailSpaApplication.getInstance().getStringTranslated("choose_a_date");

        Calendar calendar = Calendar.getInstance();
        // With a known date the picker starts on it and the title changes to the translated edit
        // form.
        if (mDateSelected != null) {
            calendar.setTime(mDateSelected);
            title = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("edit_x"), NailSpaApplication.getInstance().getStringTranslated("date"));
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        dpd.setTitle(title);
        dpd.setCancelable(true);

        // The earliest selectable day is the date already in the field, or today when it is empty,
        // so a later edit cannot move the date earlier.
        calendar = Calendar.getInstance();
        if (!mTimeEditText.getText().toString().trim().isEmpty()) {
            // Only the part before the first space is parsed, which skips the appended time.
            calendar.setTime(Utils.getDate(mTimeEditText.getText().toString().trim().split(" ")[0], "yyyy-MM-dd"));
        }
        dpd.setMinDate(calendar);
        dpd.show(getActivity().getFragmentManager(), TAG_DATE_PICKER);
    }

    private void showTimePicker() {
        String title = NailSpaApplication.getInstance().getStringTranslated("choose_a_time");

        Calendar calendar = Calendar.getInstance();
        if (mDateSelected != null) {
            calendar.setTime(mDateSelected);
        } else {
            // Without a known date the picker starts one hour from now.
            calendar.add(Calendar.HOUR, 1);
        }

        TimePickerDialog tpd = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        // Hours step by 1 and minutes by 15, so only :00, :15, :30 and :45 can be picked.
        tpd.setTimeInterval(1, 15);
        tpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        tpd.setTitle(title);
        tpd.setCancelable(true);
        // Shown through the activity's framework fragment manager, as the picker library uses that
        // dialog type.
        tpd.show(getActivity().getFragmentManager(), TAG_TIME_PICKER);
    }

    public void showProgressDialog() {
        try {
            // Built once and made non-cancelable so the user cannot dismiss it while a request is
            // running.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            // Not shown while the activity is finishing, and any exception, such as a null
            // activity after detach, is ignored.
            if (!mACProgressFlower.isShowing() && !getActivity().isFinishing()) {
                mACProgressFlower.show();
            }
        } catch (Exception ignored) {
        }
    }

    public void dismissProgressDialog() {
        try {
            // Skips dismissal while the activity is finishing; exceptions, such as a null activity
            // after detach, are ignored here too.
            if (getActivity().isFinishing()) {
                return;
            }
            if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
                mACProgressFlower.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
