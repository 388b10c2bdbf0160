/*
 * Shows the cart total, the user's saved delivery addresses as a single-choice list and a hidden
 * form for adding one, then posts the order as a multipart form. The activity's fields are the
 * shared state: AddressAdapter and AddressHolders read and write mAddresses and mSelectedAddress
 * directly, and the province, district and ward lists back their spinners index for index.
 * Choosing a province loads its districts, and choosing a district loads its wards, each through a
 * spinner listener. District and ward replies are matched against the latest request, so a slow,
 * older reply cannot overwrite newer lists.
 */
package com.welromex.content.ui.bigdatatrace.newui.cart.orderStep;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Address;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.District;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Province;
import com.welromex.content.ui.bigdatatrace.newui.cart.address.Ward;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout of the shop cart (NailSpaApplication.productsCart): the user picks one of their saved
 * delivery addresses (getListAddressByUser) or adds a new one (province, district and ward lists,
 * addCustomerAddress), then places the order with saveCartData. A placed order empties the cart.
 */
public class OrderStep1Activity extends BaseActivity {

    /**
     * Addresses in server order; mSelectedAddress indexes into this list, with -1 meaning nothing
     * is chosen.
     */
    private final List<Address> mAddresses = new ArrayList<>();
    /**
     * Each of these three lists holds exactly the items its spinner shows, in the same order, so a
     * spinner position is also an index here.
     */
    private final List<Province> mProvinces = new ArrayList<>();
    private final List<District> mDistricts = new ArrayList<>();
    private final List<Ward> mWards = new ArrayList<>();
    private int mSelectedAddress = -1;
    /**
     * Cart total, summed once in onCreate; cart changes made elsewhere while this screen is open
     * are not picked up, and this same value is sent as the order amount.
     */
    private float mAmount;
    /**
     * Most recent district and ward requests; a callback whose call is not the one stored here
     * belongs to an older selection and is ignored.
     */
    private Call<District.Responses> mDistrictCall;
    private Call<Ward.Responses> mWardCall;

    private AddressAdapter mAddressAdapter;
    private TextView mEmptyAddressTextView;
    private View mNewAddressView;
    private EditText mReceiverEditText;
    private EditText mPhoneEditText;
    private EditText mFullAddressEditText;
    private CheckBox mDefaultCheckBox;
    private Spinner mProvinceSpinner;
    private Spinner mDistrictSpinner;
    private Spinner mWardSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_step1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("delivery_address"));
        }

        mEmptyAddressTextView = findViewById(R.id.empty_address_textView);
        mNewAddressView = findViewById(R.id.new_address_view);
        mReceiverEditText = findViewById(R.id.receiver_editText);
        mPhoneEditText = findViewById(R.id.phone_editText);
        mFullAddressEditText = findViewById(R.id.full_address_editText);
        mDefaultCheckBox = findViewById(R.id.default_checkBox);
        mProvinceSpinner = findViewById(R.id.province_spinner);
        mDistrictSpinner = findViewById(R.id.district_spinner);
        mWardSpinner = findViewById(R.id.ward_spinner);
        TextView amountTextView = findViewById(R.id.amount_textView);
        Button addAddressButton = findViewById(R.id.add_address_button);
        Button saveAddressButton = findViewById(R.id.save_address_button);
        Button orderButton = findViewById(R.id.order_button);

        RecyclerView addressRecyclerView = findViewById(R.id.address_recyclerView);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressAdapter = new AddressAdapter();
        addressRecyclerView.setAdapter(mAddressAdapter);

        // Sums count times unit price over every cart line, e.g. 2 × 15.5 plus 1 × 4 gives 35.0;
        // lines with a count of 0 add nothing.
        mAmount = 0;
        for (Product product : NailSpaApplication.getInstance().productsCart) {
            mAmount += product.countSelected * product.getPrice();
        }
        amountTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mAmount),
                NailSpaApplication.getInstance().mCurrencyUnit));

        // The form starts hidden and each press of the add button flips it; provinces are fetched
        // only when the form opens with none loaded yet, so a failed or empty load is retried on
        // the next opening.
        mNewAddressView.setVisibility(View.GONE);
        addAddressButton.setOnClickListener(v -> {
            boolean show = mNewAddressView.getVisibility() != View.VISIBLE;
            mNewAddressView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show && mProvinces.isEmpty()) {
                loadProvinces();
            }
        });
        saveAddressButton.setOnClickListener(v -> saveAddress());
        orderButton.setOnClickListener(v -> placeOrder());

        // A spinner given a non-empty adapter selects its first entry and fires its listener, so
        // after each list arrives the chain fills itself down to wards.
        mProvinceSpinner.setOnItemSelectedListener(new SimpleItemSelectedListener(position -> loadDistricts(mProvinces.get(position).id)));
        mDistrictSpinner.setOnItemSelectedListener(new SimpleItemSelectedListener(position -> loadWards(mDistricts.get(position).id)));

        loadAddresses();
    }

    //region --- ADDRESSES ---

    private void loadAddresses() {
        RetrofitAPI.getInstance(this).getListAddressByUser(NailSpaApplication.getInstance().getUser_2().getId())
                .enqueue(new Callback<Address.Responses>() {
                    @Override
                    public void onResponse(Call<Address.Responses> call, Response<Address.Responses> response) {
                        // Every reply, good or bad, replaces the whole list and resets the choice,
                        // so an address from an earlier load never stays selected.
                        mAddresses.clear();
                        mSelectedAddress = -1;
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null) {
                            mAddresses.addAll(response.body().data);
                        }
                        // The default address is chosen first, else the first one.
                        for (int i = 0; i < mAddresses.size(); i++) {
                            // The first entry with the flag wins, e.g. flags "0","1","1" select
                            // index 1; with no match, a non-empty list falls back to index 0.
                            if ("1".equals(mAddresses.get(i).is_default)) {
                                mSelectedAddress = i;
                                break;
                            }
                        }
                        if (mSelectedAddress == -1 && !mAddresses.isEmpty()) {
                            mSelectedAddress = 0;
                        }
                        showAddresses();
                    }

                    @Override
                    public void onFailure(Call<Address.Responses> call, Throwable t) {
                        // A transport failure shows the empty-list message rather than an error
                        // dialog, and leaves nothing selectable for placeOrder.
                        mAddresses.clear();
                        mSelectedAddress = -1;
                        showAddresses();
                    }
                });
    }

    private void showAddresses() {
        // Rebinding every row also refreshes the radio buttons, since each checked state is taken
        // from mSelectedAddress at bind time.
        mAddressAdapter.notifyDataSetChanged();
        mEmptyAddressTextView.setVisibility(mAddresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadProvinces() {
        RetrofitAPI.getInstance(this).getListProvince().enqueue(new Callback<Province.Responses>() {
            @Override
            public void onResponse(Call<Province.Responses> call, Response<Province.Responses> response) {
                // An unsuccessful or unparsable reply leaves the province list and spinner empty
                // without a dialog; only a transport failure shows an error, and it keeps whatever
                // was loaded before.
                mProvinces.clear();
                List<String> names = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null) {
                    mProvinces.addAll(response.body().data);
                }
                for (Province province : mProvinces) {
                    names.add(province.name);
                }
                mProvinceSpinner.setAdapter(namesAdapter(names));
            }

            @Override
            public void onFailure(Call<Province.Responses> call, Throwable t) {
                showError(null);
            }
        });
    }

    private void loadDistricts(String provinceId) {
        // Districts and wards are emptied before the request so saveAddress cannot pair the new
        // province with areas of the old one; both spinners stay empty until the reply arrives.
        mDistricts.clear();
        mWards.clear();
        mDistrictSpinner.setAdapter(namesAdapter(new ArrayList<>()));
        mWardSpinner.setAdapter(namesAdapter(new ArrayList<>()));
        // Dropping the ward call makes any ward reply still in flight fail the identity check in
        // loadWards, so it is ignored.
        mWardCall = null;
        mDistrictCall = RetrofitAPI.getInstance(this).getListDistrictByProvinceId(provinceId);
        mDistrictCall.enqueue(new Callback<District.Responses>() {
            @Override
            public void onResponse(Call<District.Responses> call, Response<District.Responses> response) {
                // A reply for a province chosen earlier is dropped, e.g. picking A then B quickly,
                // with A's reply landing last, still leaves B's districts shown.
                if (call != mDistrictCall) {
                    return;
                }
                List<String> names = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null) {
                    // The list was already cleared when the request started, so this only appends
                    // the fresh items.
                    mDistricts.addAll(response.body().data);
                }
                for (District district : mDistricts) {
                    names.add(district.name);
                }
                mDistrictSpinner.setAdapter(namesAdapter(names));
            }

            @Override
            public void onFailure(Call<District.Responses> call, Throwable t) {
                // Failures of superseded requests stay silent.
                if (call == mDistrictCall) {
                    showError(null);
                }
            }
        });
    }

    private void loadWards(String districtId) {
        // Unlike loadDistricts, this clears only the ward side; the district list stays as it is.
        mWards.clear();
        mWardSpinner.setAdapter(namesAdapter(new ArrayList<>()));
        mWardCall = RetrofitAPI.getInstance(this).getListWardByDistrictId(districtId);
        mWardCall.enqueue(new Callback<Ward.Responses>() {
            @Override
            public void onResponse(Call<Ward.Responses> call, Response<Ward.Responses> response) {
                // Same guard as for districts: only the latest ward request may fill the list.
                if (call != mWardCall) {
                    return;
                }
                List<String> names = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null) {
                    mWards.addAll(response.body().data);
                }
                for (Ward ward : mWards) {
                    names.add(ward.name);
                }
                mWardSpinner.setAdapter(namesAdapter(names));
            }

            @Override
            public void onFailure(Call<Ward.Responses> call, Throwable t) {
                if (call == mWardCall) {
                    showError(null);
                }
            }
        });
    }

    /**
     * A new adapter is built for every list, so passing an empty list clears the spinner's
     * entries.
     */
    private ArrayAdapter<String> namesAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void saveAddress() {
        String receiver = mReceiverEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        String fullAddress = mFullAddressEditText.getText().toString().trim();
        // All checks run before returning, so every empty field shows its own error at once rather
        // than one per tap.
        boolean isValid = true;
        if (receiver.isEmpty()) {
            mReceiverEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_enter_receiver"));
            isValid = false;
        }
        if (phone.isEmpty()) {
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_enter_phone"));
            isValid = false;
        }
        if (fullAddress.isEmpty()) {
            mFullAddressEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_enter_address"));
            isValid = false;
        }
        // An empty spinner reports position -1, AdapterView.INVALID_POSITION, which fails this
        // range check, as does any position beyond a list cleared by a newer selection.
        int province = mProvinceSpinner.getSelectedItemPosition();
        int district = mDistrictSpinner.getSelectedItemPosition();
        int ward = mWardSpinner.getSelectedItemPosition();
        if (province < 0 || province >= mProvinces.size() || district < 0 || district >= mDistricts.size()
                || ward < 0 || ward >= mWards.size()) {
            Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("please_select_area"), null);
            isValid = false;
        }
        if (!isValid) {
            return;
        }
        showProgressDialog();
        RetrofitAPI.getInstance(this).addCustomerAddress(NailSpaApplication.getInstance().getUser_2().getId(),
                receiver, phone, mProvinces.get(province).id, mDistricts.get(district).id, mWards.get(ward).id,
                fullAddress, mDefaultCheckBox.isChecked() ? "1" : "0")
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        dismissProgressDialog();
                        // On success the form is cleared and hidden and the list is fetched again,
                        // so the selection follows the server's default flags once more.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            mReceiverEditText.setText("");
                            mPhoneEditText.setText("");
                            mFullAddressEditText.setText("");
                            mDefaultCheckBox.setChecked(false);
                            mNewAddressView.setVisibility(View.GONE);
                            loadAddresses();
                        } else {
                            // The server's message is shown when the body carries one; otherwise
                            // showError falls back to the generic text.
                            showError(response.body() != null ? response.body().message : null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        showError(null);
                    }
                });
    }

    //endregion

    //region --- ORDER ---

    private void placeOrder() {
        List<Product> cart = NailSpaApplication.getInstance().productsCart;
        // Checks run in order: an empty cart first, then a missing or out-of-range address choice,
        // as after an address reload that left the list empty.
        if (cart.isEmpty()) {
            Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("cart_is_empty"), null);
            return;
        }
        if (mSelectedAddress < 0 || mSelectedAddress >= mAddresses.size()) {
            Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("please_select_delivery_address"), null);
            return;
        }
        Address address = mAddresses.get(mSelectedAddress);

        // Builds a JSON object keyed by product id by hand, e.g. a product with id 12 and count 2
        // adds "12":{"price":"<price from Utils.formatFloat>","amount":2,"unit":1}; unit is always
        // 1 and Locale.US keeps the digits ASCII.
        StringBuilder itemJson = new StringBuilder("{");
        for (Product product : cart) {
            // Lines with a zero count are left out of the object, although they still counted
            // toward the cart-empty check above.
            if (product.countSelected > 0) {
                itemJson.append(String.format(Locale.US, "\"%s\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
                        product.getId(), Utils.formatFloat(product.getPrice()), product.countSelected, 1));
            }
        }
        // Strips the comma after the last entry; when no line had a positive count only "{"
        // remains and the result is "{}".
        if (itemJson.length() > 1) {
            itemJson.setLength(itemJson.length() - 1);
        }
        itemJson.append("}");

        String userId = String.valueOf(NailSpaApplication.getInstance().getUser_2().getId());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("itemJson", itemJson.toString());
        builder.addFormDataPart("point_used", "0");
        builder.addFormDataPart("couponIds", "");
        builder.addFormDataPart("description", "");
        builder.addFormDataPart("quotation_only", "0");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        // Float.toString switches to exponent form from 10^7, e.g. 12345678 becomes "1.2345678E7";
        // toPlainString turns that back into "12345678" while keeping the float's shortest decimal
        // text rather than its full binary value.
        builder.addFormDataPart("amount", new BigDecimal(Float.toString(mAmount)).toPlainString());
        // The chosen address is flattened into one line by formatAddress, and a missing receiver
        // or phone is sent as empty text rather than left out.
        builder.addFormDataPart("delivery_address", formatAddress(address));
        builder.addFormDataPart("receiver", address.receiver == null ? "" : address.receiver);
        builder.addFormDataPart("delivery_phone", address.phone_number == null ? "" : address.phone_number);
        // One user id fills current_user_id, customer and user_id alike.
        builder.addFormDataPart("current_user_id", userId);
        builder.addFormDataPart("customer", userId);
        builder.addFormDataPart("user_id", userId);
        APIUtils.addCurrentLatLngToBuilder(builder, this);

        showProgressDialog();
        RetrofitAPI.getInstance(this).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(Call<CartDataResponse> call, Response<CartDataResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // Only a reply with success true empties the shared cart, and the dialog's
                    // button then closes the screen; any error leaves the cart untouched for a
                    // retry.
                    NailSpaApplication.getInstance().productsCart.clear();
                    Utils.showDialog(OrderStep1Activity.this, NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            NailSpaApplication.getInstance().getStringTranslated("order_successfully"), (dialog, which) -> finish());
                } else {
                    showError(response.body() != null ? response.body().message : null);
                }
            }

            @Override
            public void onFailure(Call<CartDataResponse> call, Throwable t) {
                dismissProgressDialog();
                showError(null);
            }
        });
    }

    /**
     * Joins full address, ward, district and province with ", ", skipping null or empty parts and
     * adding no leading separator, e.g. "12 Main St", ward "W1", no district, province "P" gives
     * "12 Main St, W1, P"; with no full address it starts at "W1".
     */
    private static String formatAddress(Address address) {
        StringBuilder text = new StringBuilder(address.full_address == null ? "" : address.full_address);
        for (String part : new String[]{address.ward, address.district, address.province}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * A null or empty message falls back to the translated generic retry text.
     */
    private void showError(String message) {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                TextUtils.isEmpty(message) ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message, null);
    }

    //endregion

    private interface OnPositionSelected {
        void onSelected(int position);
    }

    /**
     * Forwards a selection only when the position lies within the current adapter's count; a
     * spinner left with nothing selected is ignored, so the dependent lists are not touched by it.
     */
    private static class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final OnPositionSelected mOnSelected;

        SimpleItemSelectedListener(OnPositionSelected onSelected) {
            mOnSelected = onSelected;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < parent.getCount()) {
                mOnSelected.onSelected(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Reads the activity's lists directly, so every change to mAddresses or mSelectedAddress must
     * be followed by a notify call to reach the screen.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressHolders> {

        @Override
        public AddressHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_address, parent, false);
            return new AddressHolders(view);
        }

        @Override
        public void onBindViewHolder(AddressHolders holder, int position) {
            Address address = mAddresses.get(position);
            // The radio button shows mSelectedAddress rather than its own toggled state, so a
            // recycled row never keeps an old check.
            holder.select_radioButton.setChecked(position == mSelectedAddress);
            holder.receiver_textView.setText(String.format(Locale.getDefault(), "%s - %s",
                    address.receiver == null ? "" : address.receiver, address.phone_number == null ? "" : address.phone_number));
            holder.address_textView.setText(formatAddress(address));
        }

        @Override
        public int getItemCount() {
            return mAddresses.size();
        }
    }

    class AddressHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton select_radioButton;
        TextView receiver_textView;
        TextView address_textView;

        AddressHolders(View itemView) {
            super(itemView);
            select_radioButton = itemView.findViewById(R.id.select_radioButton);
            receiver_textView = itemView.findViewById(R.id.receiver_textView);
            address_textView = itemView.findViewById(R.id.address_textView);
            // Row and radio button share this handler, so tapping either selects the address.
            itemView.setOnClickListener(this);
            select_radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while the row is being removed or rebound, and such a tap is
            // ignored; the full rebind unchecks the previously chosen row, whose radio button
            // would otherwise stay on.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                mSelectedAddress = getAdapterPosition();
                mAddressAdapter.notifyDataSetChanged();
            }
        }
    }
}
