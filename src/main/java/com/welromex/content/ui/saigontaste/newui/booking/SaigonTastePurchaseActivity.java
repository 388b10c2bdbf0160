/*
 * Shows the shopping cart held in the application's shared mListProductOrderDB list, lets the user
 * change quantities, collects delivery details and posts the order to the server as a multipart
 * form. loadOrderDetail copies the shared list into mListProductOrder and attaches an adapter
 * whose quantity callbacks change counts and call calculatorTotalAmount. That method recomputes
 * the total and writes the local list back into the shared list, so other screens see the same
 * cart. The buy button checks the form, builds an item JSON keyed by product id and hands it to
 * saveCartDataToServer. On success the shared cart is emptied and the activity finishes with
 * PURCHASE_FINISH; back or "add product" returns RESULT_OK with the cart kept.
 */
package com.welromex.content.ui.saigontaste.newui.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ExpandableListView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.adapter.ProductsListAdapter;
import com.welromex.content.ui.saigontaste.popup.DateTimePickerPopup;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTastePurchaseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_welcome)
    TextView tvWelcome;

    @BindView(R.id.tv_slogan)
    TextView tvSlogan;

    @BindView(R.id.id_lv_order)
    ExpandableListView mLvOrder;

    @BindView(R.id.edt_address)
    EditText edtAddress;

    @BindView(R.id.edt_receiver_name)
    EditText edtReceiverName;

    @BindView(R.id.edt_phone)
    EditText edtPhone;

    @BindView(R.id.edt_delivery_date)
    TextView tvDeliveryDate;

    @BindView(R.id.edt_delivery_time)
    TextView tvDeliveryTime;

    @BindView(R.id.edt_order_note)
    EditText edtOrderNote;

    @BindView(R.id.tv_amount_id)
    TextView tvAmount;

    @BindView(R.id.btn_add_more_id)
    Button btnAddMoreProduct;

    @BindView(R.id.btn_buy_id)
    Button btnBuy;

    @BindView(R.id.tv_delivery_info)
    TextView tvDeliveryInfo;

    @BindView(R.id.title_amount_id)
    TextView titleAmount;



    /**
     * Local working copy of the cart; it is refilled from the shared list on every loadOrderDetail
     * and pushed back on every total change and on back.
     */
    private List<Service> mListProductOrder=new ArrayList<>();
    private ProductsListAdapter adapter;
    /**
     * Set to the latest created instance in onCreate so other code can reach the running purchase
     * screen.
     */
    public static SaigonTastePurchaseActivity mSaigonTastePurchaseActivity;
    /**
     * Result code for a completed order, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so
     * the caller can tell a finished purchase from a plain return.
     */
    public static final int PURCHASE_FINISH=-2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saigon_taste_purchase);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Relies on setSupportActionBar above having installed the toolbar; otherwise
        // getSupportActionBar would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("purchase"));
        // Every view call below relies on the @BindView fields already being filled.
        mSaigonTastePurchaseActivity=this;
        btnBuy.setOnClickListener(this);
        btnAddMoreProduct.setOnClickListener(this);
        tvDeliveryDate.setOnClickListener(this);
        tvDeliveryTime.setOnClickListener(this);
        tvWelcome.setText(NailSpaApplication.getInstance().getStringTranslated("welcome_to_saigontaste"));
        tvSlogan.setText(NailSpaApplication.getInstance().getStringTranslated("slogan"));
        btnAddMoreProduct.setText(NailSpaApplication.getInstance().getStringTranslated("add_product"));
        tvDeliveryInfo.setText(NailSpaApplication.getInstance().getStringTranslated("delivery_info"));
        edtAddress.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
        edtReceiverName.setHint(NailSpaApplication.getInstance().getStringTranslated("receiver_name"));
        edtPhone.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
        tvDeliveryDate.setHint(NailSpaApplication.getInstance().getStringTranslated("delivery_date"));
        tvDeliveryTime.setHint(NailSpaApplication.getInstance().getStringTranslated("delivery_time"));
        edtOrderNote.setHint(NailSpaApplication.getInstance().getStringTranslated("order_note"));
        titleAmount.setText(NailSpaApplication.getInstance().getStringTranslated("amount"));
        btnBuy.setText(NailSpaApplication.getInstance().getStringTranslated("buy"));


        loadOrderDetail();


    }

    /**
     * Rebuilds the list and adapter from the shared cart, so edits made on other screens while
     * this one was paused show up.
     */
    private void loadOrderDetail() {
        mListProductOrder.clear();
        mListProductOrder.addAll(NailSpaApplication.getInstance().mListProductOrderDB);

        adapter = new ProductsListAdapter(this, mListProductOrder, new OnQtyChange() {
            @Override
            public void onAddProduct(Service order, int position) {
                // Writes the new count into the local list entry at position, which the adapter
                // displays and which calculatorTotalAmount reads.
                mListProductOrder.get(position).setCountSelected(order.getCountSelected() + 1);
                adapter.notifyDataSetChanged();
                calculatorTotalAmount();
            }

            @Override
            public void onRemoveProduct(Service order, int position) {

                // A count of 1 drops to 0 and goes through adapter.reloadData(position) instead of
                // a plain refresh; higher counts just decrease by one.
                if (order.getCountSelected() == 1) {

                    mListProductOrder.get(position).setCountSelected(0);
                    adapter.reloadData(position);
                }
                else {
                    mListProductOrder.get(position).setCountSelected(order.getCountSelected() - 1);
                    adapter.notifyDataSetChanged();
                }


                calculatorTotalAmount();

            }
        });
        mLvOrder.setAdapter(adapter);
        mLvOrder.setExpanded(true);


        calculatorTotalAmount();
    }

    /**
     * Sums price times count over all entries; zero-count entries add nothing. Example: prices
     * "25000" x2 and "10000" x1 give 60000, shown through Utils.formatNumber with a " đ" suffix. A
     * price that is not numeric makes Double.parseDouble throw.
     */
    private void calculatorTotalAmount() {
        double amount=0d;
        for (Service order:mListProductOrder){
            amount=amount+(Double.parseDouble(order.getPrice())* order.getCountSelected());
        }
        tvAmount.setText(String.format("%s đ",Utils.formatNumber(amount)));
        // Copies the local list back into the shared cart after every change so the quantities
        // survive leaving this screen.
        NailSpaApplication.getInstance().mListProductOrderDB.clear();
        NailSpaApplication.getInstance().mListProductOrderDB.addAll(mListProductOrder);

    }

    @Override
    public void onBackPressed() {
        // Saves the current quantities into the shared cart before returning so the caller's
        // screen sees them.
        NailSpaApplication.getInstance().mListProductOrderDB.clear();
        NailSpaApplication.getInstance().mListProductOrderDB.addAll(mListProductOrder);
        setResult(RESULT_OK,new Intent());
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadOrderDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_more_id:
                // Reuses the back path, which saves the cart and returns RESULT_OK to the caller.
                onBackPressed();
                break;
            case R.id.btn_buy_id:
                // Only an empty list is rejected here; a list whose counts are all zero passes and
                // sends "{}" with amount 0.
                if(mListProductOrder.size()==0){
                    showDialogOK("",NailSpaApplication.getInstance().getStringTranslated("msg_cart_is_empty"),null);
                    return;
                }
                // All address, receiver, phone, note, date and time fields must be non-blank after
                // trimming; any blank one shows the required message instead.
                if (!TextUtils.isEmpty(edtAddress.getText().toString().trim())
                        && !TextUtils.isEmpty(edtAddress.getText().toString().trim())
                        && !TextUtils.isEmpty(edtReceiverName.getText().toString().trim())
                        && !TextUtils.isEmpty(edtPhone.getText().toString().trim())
                        && !TextUtils.isEmpty(edtOrderNote.getText().toString().trim())
                        && !TextUtils.isEmpty(tvDeliveryDate.getText().toString().trim())
                        && !TextUtils.isEmpty(tvDeliveryTime.getText().toString().trim())

                ) {
                    double amount = 0d;
                    JSONObject jsonProduct = new JSONObject();
                    // Only entries with a positive count go into the request and the amount, so
                    // the sent amount can differ from the shown total only by zero-count items.
                    for (Service order : mListProductOrder) {
                        if (order.getCountSelected() > 0) {
                            amount = amount + (Double.parseDouble(order.getPrice()) * order.getCountSelected());
                            try {
                                JSONObject object = new JSONObject();
                                object.put("price", order.getPrice());
                                object.put("amount", String.valueOf(order.getCountSelected()));
                                object.put("unit", "1");
                                // Keyed by product id, e.g. id 7 with price "25000" and count 2
                                // gives {"7":{"price":"25000","amount":"2","unit":"1"}}; a
                                // repeated id overwrites the earlier entry.
                                jsonProduct.put(String.valueOf(order.getId()), object);

                            } catch (JSONException e) {

                            }
                        }
                    }
                    saveCartDataToServer(jsonProduct.toString(), amount);
                }
                else{
                    showDialogOK("",NailSpaApplication.getInstance().getStringTranslated("required_msg"),null);
                }
                break;

            case R.id.edt_delivery_date:
                // mode 1: date picker
                DateTimePickerPopup.newInstance(new DateTimePickerPopup.OnDateChangeListener() {
                    @Override
                    public void dateTimeSelected(String date, int type) {
                        // The picker's string is shown as is and later sent inside delivery_time.
                        tvDeliveryDate.setText(date);
                    }
                },1).show(getSupportFragmentManager(),"DatePickerPopup");



                break;
            case R.id.edt_delivery_time:
                // mode 2: time picker
                DateTimePickerPopup.newInstance(new DateTimePickerPopup.OnDateChangeListener() {
                    @Override
                    public void dateTimeSelected(String time, int type) {
                        tvDeliveryTime.setText(time);
                    }
                },2).show(getSupportFragmentManager(),"TimePickerPopup");




                break;
        }
    }

    /**
     * Shows a progress dialog, sends the order form and, on a success flag in the body, shows a
     * thank-you dialog; the progress dialog is closed on every response and on failure.
     */
    public void saveCartDataToServer(String itemJson,double amount) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("itemJson", itemJson);
        builder.addFormDataPart("point_used", "0");
        builder.addFormDataPart("couponIds", "");
        builder.addFormDataPart("description",edtOrderNote.getText().toString().trim());
        builder.addFormDataPart("quotation_only", "0");
        builder.addFormDataPart("order_paid","0");
        builder.addFormDataPart("payment_type","0");
        builder.addFormDataPart("amount",String.valueOf(amount));
        builder.addFormDataPart("delivery_address",edtAddress.getText().toString().trim());
        // Joins date and time with one space, as "<date> <time>", in the order the two pickers
        // filled them.
        builder.addFormDataPart("delivery_time",String.format("%s %s",tvDeliveryDate.getText().toString().trim(),tvDeliveryTime.getText().toString().trim()));
        builder.addFormDataPart("receiver",edtReceiverName.getText().toString().trim());
        builder.addFormDataPart("delivery_phone",edtPhone.getText().toString().trim());
        builder.addFormDataPart("receive_address","");
        // The same user id is sent as current_user_id, customer and user_id.
        String userID = String.valueOf(NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("current_user_id", userID);
        builder.addFormDataPart("customer", userID);
        builder.addFormDataPart("user_id", userID);
        APIUtils.addCurrentLatLngToBuilder(builder, this);

        RetrofitAPI.getInstance(this).saveCartDataSaigonTaste(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                // A null body or a false success flag shows nothing further; only the progress
                // dialog is closed below.
                if (response.body() != null && response.body().success) {

                    showDialogOK(NailSpaApplication.getInstance().getStringTranslated("thank_you"),NailSpaApplication.getInstance().getStringTranslated("msg_order_success"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cart is cleared only once the user confirms the success dialog,
                            // then PURCHASE_FINISH tells the caller the order went through.
                            NailSpaApplication.getInstance().mListProductOrderDB.clear();
                            Intent intent = new Intent();
                            setResult(PURCHASE_FINISH, intent);
                            finish();
                        }
                    });


                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }
}
