/*
 * Runs the multi-step quick-order flow: item selection (step 1), points and coupons (step 2), time
 * and address (step 21), summary (step 3), then an online-payment page. onCreate seeds one shared
 * QuickOrder from application-wide data (services, main cart, saved cart, supplier services) or
 * from transport extras, and the step fragments are swapped into one container by the showStep
 * methods. mCurrentStep records the visible step, and checkBackStep uses it to pick the previous
 * step, because back and home never pop the fragment back stack. saveCartData posts the order as a
 * multipart form; its callback either shows a result dialog and schedules an order check, or opens
 * the payment fragment.
 */
package com.welromex.content.ui.quickorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.services.CheckOrderService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements every step fragment's interaction listener through the one onFragmentInteraction
 * method, which does nothing; the fragments can also reach the activity's public show, save and
 * accessor methods.
 */
public class CreateQuickOrderActivity extends AppCompatActivity implements
        QuickOrderStep1Fragment.OnFragmentInteractionListener,
        QuickOrderStep2Fragment.OnFragmentInteractionListener,
        QuickOrderStep21Fragment.OnFragmentInteractionListener,
        QuickOrderStep3Fragment.OnFragmentInteractionListener,
        PaymentFragment.OnFragmentInteractionListener {
    /**
     * Keys for intent extras the caller can pass to choose how the order is seeded (main cart,
     * saved cart, transport or supplier application id).
     */
    public static final String TAG_MAIN_CART = "main_cart";
    public static final String TAG_CART = "cart";
    public static final String TAG_TRANSPORT = "transport";
    public static final String TAG_APPLICATION_ID = "applicationId";
    public static final String TAG_TO_ADDRESS = "to_address";
    public static final String TAG_FROM_ADDRESS = "from_address";
    public static final String TAG_FEE_SHIP = "fee_ship";
    /**
     * Step tags serve as fragment tags, back-stack names and the values held in mCurrentStep, so
     * changing one changes all three uses.
     */
    public static final String TAG_STEP1 = "step_1";
    public static final String TAG_STEP2 = "step_2";
    public static final String TAG_STEP21 = "step_21";
    public static final String TAG_STEP3 = "step_3";
    public static final String TAG_ONLINE_PAYMENT = "payment";
    public static final String TAG = "CreateOrderActivity";
    /**
     * Built lazily on the first showProgressDialog call and reused afterwards.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * The single order state; getQuickOder exposes it to the rest of the flow.
     */
    private QuickOrder mQuickOrder;
    /**
     * Starts empty, so the first show call always runs, and a back press before any step falls to
     * the default case and finishes.
     */
    private String mCurrentStep = "";
    /**
     * Read only in checkBackStep at step 1, where true asks the user to confirm before leaving a
     * normal order.
     */
    public boolean isEdited = false;
    public static final String TAG_PACKAGE_NAME = "package_name";
    public static final String TAG_PACKAGE_ID = "package_id";
    /**
     * Used only to log the begin-checkout event after a quote is saved.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_oder);

        ButterKnife.bind(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mQuickOrder = new QuickOrder();
        mQuickOrder.isTransport = false;
        // Delivery fields are sent only when the company profile's is_delivery is exactly 1; a
        // null value counts as no delivery.
        mQuickOrder.haveDelivery = NailSpaApplication.getInstance().getCompanyProfile().is_delivery != null && NailSpaApplication.getInstance().getCompanyProfile().is_delivery == 1;
        // A transport order skips item selection: addresses come from the extras, the fee defaults
        // to 0 when absent, and the flow opens directly at step 21.
        if (getIntent().getBooleanExtra(TAG_TRANSPORT, false)) {
            mQuickOrder.isTransport = true;
            // an empty item list, which the delivery step reads
            mQuickOrder.services = new ArrayList<>();
            mQuickOrder.delivery.address = getIntent().getStringExtra(TAG_TO_ADDRESS);
            mQuickOrder.delivery.receiveAddress = getIntent().getStringExtra(TAG_FROM_ADDRESS);
            mQuickOrder.fee_ship = getIntent().getFloatExtra(TAG_FEE_SHIP, 0);
            showStep21Fragment();
        }else {
            loadBundle();
        }
    }

/**
 * The toolbar home arrow follows the same route as the back key.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        case android.R.id.home:
            checkBackStep();
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }
}

/**
 * Overridden so the system never pops the fragment back stack; checkBackStep chooses the previous
 * step from mCurrentStep and replaces the fragment.
 */
@Override
public void onBackPressed() {
    checkBackStep();
}

@Override
public void onFragmentInteraction(Uri uri) {
}

/**
 * Picks the order source: with no application id extra, company plus shop services are loaded and
 * filled from the main cart or a saved cart; with an id, supplier services form a supplier cart.
 */
private void loadBundle() {
    if (getIntent() != null) {
        // The list is always rebuilt, so any services set earlier on the order are discarded.
        mQuickOrder.services = new ArrayList<>();
        if (getIntent().getStringExtra(TAG_APPLICATION_ID) == null) {
            // get service list
            for (Service service : NailSpaApplication.getInstance().getServices()) {
                service.setCountSelected(0);
                if (service.getParentID() == 0) {
                    mQuickOrder.services.add(new Service(service));
                }
            }
            for (Service service : NailSpaApplication.getInstance().mShopServices) {
                service.setCountSelected(0);
                if (service.getParentID() == 0) {
                    mQuickOrder.services.add(new Service(service));
                }
            }
            // MAIN CART -------------------------------------------------------------------------
            if (getIntent().getBooleanExtra(TAG_MAIN_CART, false)) {
                getAmountServerFromItems(NailSpaApplication.getInstance().mMainCartItems, true);
                mQuickOrder.isMainCart = true;
                clearNotSelectedServices();
                showStep1Fragment();
            } else {
                // CART ------------------------------------------------------------------------------
                CartData.Cart cart = null;
                if (getIntent().getBooleanExtra(TAG_CART, false)) {
                    cart = NailSpaApplication.getInstance().mCurrentCart;
                }
                if (cart != null) {
                    // LOAD order;
                    mQuickOrder.usingPoints = cart.point_used;
                    mQuickOrder.cartId = cart.id;
                    mQuickOrder.delivery = cart.getDelivery();
                    mQuickOrder.isEdit = true;
                    mQuickOrder.description = cart.description;
                    mQuickOrder.bargain = cart.bargain;
                    mQuickOrder.delivery.receiverName = cart.receiver;
                    mQuickOrder.cashAdvance = cart.cash_advance;
                    // Counts are applied only after the service list exists, since matching walks
                    // that list's children.
                    getAmountServerFromItems(cart.items, false);

                    for (String couponId : cart.coupons) {
                        mQuickOrder.couponIds.add(couponId);
                    }
                    // A saved cart with no items is treated as a transport order and opens at step
                    // 21.
                    if (cart.items.isEmpty()) {
                        // STEP TRANSPORT
                        mQuickOrder.isTransport = true;
                        showStep21Fragment();
                    } else {
                        clearNotSelectedServices();
                        showStep1Fragment();
                    }
                } else {
                    showStep1Fragment();
                }
            }
        } else {
            // SUPPLIER CART ------------------------------------------------------------------------------
            mQuickOrder.isSupplierCart = true;
            // Supplier services are added as the same objects, not new Service copies, and their
            // counts are not reset.
            for (Service service : NailSpaApplication.getInstance().mSupplierServices) {
                if (service.getParentID() == 0) {
                    mQuickOrder.services.add(service);
                }
            }
            clearNotSelectedServices();
            showStep1Fragment();
        }
    } else {
        showStep1Fragment();
    }
}

/**
 * Prunes the order's list to selected items: children with count 0 are removed, and a top-level
 * service is removed when it has no children or none selected. Example: A with child counts [2, 0]
 * keeps only its first child; B with [0, 0] is dropped.
 */
private void clearNotSelectedServices() {
    Iterator<Service> iterator = mQuickOrder.services.listIterator();
    while (iterator.hasNext()) {
        Service service = iterator.next();

        if (service.getChilds().isEmpty()) {
            iterator.remove();
        } else {
            boolean haveChild = false;
            Iterator<Service> childiterator = service.getChilds().listIterator();
            while (childiterator.hasNext()) {
                Service child = childiterator.next();
                if (child.getCountSelected() > 0) {
                    haveChild = true;
                } else {
                    childiterator.remove();
                }
            }
            if (!haveChild) {
                iterator.remove();
            }
        }
    }
}

/**
 * Sets each matching child's selected count from the cart items; only children are matched, never
 * top-level services, and when two items share an id the later one wins.
 */
private void getAmountServerFromItems(List<CartData.Item> items, boolean isMainCart) {
    if (isMainCart) {
        for (CartData.Item item : items) {
            for (Service service : mQuickOrder.services) {
                for (Service child : service.getChilds()) {
                    // Main-cart items are matched on their id field.
                    if (child.getId() == item.id) {
                        child.setCountSelected(item.amount);
                    }
                }
            }
        }
    } else {
        // CART
        for (CartData.Item item : items) {
            for (Service service : mQuickOrder.services) {
                for (Service child : service.getChilds()) {
                    // Saved-cart items are matched through getItemId() instead of the id field.
                    if (child.getId() == item.getItemId()) {
                        child.setCountSelected(item.amount);
                    }
                }
            }
        }
    }
}

/**
 * Sends the order as a multipart form with a 60-second timeout; the progress dialog stays up until
 * the callback calls showSaveResult or openPaymentWebView.
 */
public void saveCartData(final boolean isQuote, final int payment_type, final float amount, final int bargain) {
    showProgressDialog();

    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    if (mQuickOrder.isSupplierCart) {
        // A supplier cart is saved under the application id passed in the intent, not this app's
        // own id.
        builder.addFormDataPart("app_id", getIntent().getStringExtra(TAG_APPLICATION_ID));
    } else {
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
    }
    // Item orders send the items as JSON; transport orders send only the cash advance.
    if (!mQuickOrder.isTransport) {
        builder.addFormDataPart("itemJson", mQuickOrder.getItemsJson());
    } else {
        builder.addFormDataPart("cash_advance", String.valueOf(mQuickOrder.cashAdvance));
    }
    builder.addFormDataPart("point_used", String.valueOf(mQuickOrder.usingPoints));
    builder.addFormDataPart("couponIds", mQuickOrder.getCouponIds());
    builder.addFormDataPart("description", mQuickOrder.description);
    builder.addFormDataPart("quotation_only", isQuote ? "1" : "0");
    builder.addFormDataPart("order_paid", "0");
    builder.addFormDataPart("payment_type", String.valueOf(payment_type));
    // cart_id is added only for an edit of a saved cart; -1 marks a new order.
    if (mQuickOrder.cartId != -1) {
        builder.addFormDataPart("cart_id", String.valueOf(mQuickOrder.cartId));
    }
    builder.addFormDataPart("amount", String.valueOf(amount));
    // All delivery fields, bargain included, go only to companies with delivery enabled; fee_ship
    // is left out when 0, and coordinates only when a location was set.
    if (mQuickOrder.haveDelivery) {
        builder.addFormDataPart("delivery_address", mQuickOrder.delivery.address);
        builder.addFormDataPart("delivery_time", mQuickOrder.delivery.time);
        builder.addFormDataPart("receiver", mQuickOrder.delivery.receiverName);
        builder.addFormDataPart("delivery_phone", mQuickOrder.delivery.phone);
        if (mQuickOrder.fee_ship != 0) {
            builder.addFormDataPart("fee_ship", String.valueOf(mQuickOrder.fee_ship));
        }
        if (mQuickOrder.delivery.latLng != null) {
            builder.addFormDataPart("delivery_map_latitude", String.valueOf(mQuickOrder.delivery.latLng.latitude));
            builder.addFormDataPart("delivery_map_longitude", String.valueOf(mQuickOrder.delivery.latLng.longitude));
        }
        if (mQuickOrder.delivery.receiveAddress != null && !mQuickOrder.delivery.receiveAddress.isEmpty()) {
            builder.addFormDataPart("receive_address", mQuickOrder.delivery.receiveAddress);
        }
        builder.addFormDataPart("bargain", String.valueOf(bargain));

        if (mQuickOrder.delivery.receiveLatLng != null) {
            builder.addFormDataPart("receive_map_latitude", String.valueOf(mQuickOrder.delivery.receiveLatLng.latitude));
            builder.addFormDataPart("receive_map_longitude", String.valueOf(mQuickOrder.delivery.receiveLatLng.longitude));
            builder.addFormDataPart("receive_province", String.valueOf(mQuickOrder.delivery.receiveProvince));
            builder.addFormDataPart("receive_district", String.valueOf(mQuickOrder.delivery.receiveDistrict));
            builder.addFormDataPart("receive_ward", String.valueOf(mQuickOrder.delivery.receiveWard));
        }
    }
    // The same user id is sent under three field names.
    String userId = "" + NailSpaApplication.getInstance().getUser_2().getId();
    builder.addFormDataPart("current_user_id", userId);
    builder.addFormDataPart("customer", userId);
    builder.addFormDataPart("user_id", userId);
    // shop_id is included only when positive.
    if (mQuickOrder.shopId > 0) {
        builder.addFormDataPart("shop_id", "" + mQuickOrder.shopId);
    }
    APIUtils.addCurrentLatLngToBuilder(builder, this);

    MultipartBody requestBody = builder.build();

    RetrofitAPI.getInstanceWithTimeOut(this, 60).saveCartData(requestBody).enqueue(new Callback<CartDataResponse>() {
        @Override
        public void onResponse(Call<CartDataResponse> call, Response<CartDataResponse> response) {
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().success) {
                    // Points are deducted locally only after the server reports success.
                    if (mQuickOrder.usingPoints > 0 && NailSpaApplication.getInstance().getUser_2() != null) {
                        NailSpaApplication.getInstance().getUser_2().usedPoint(mQuickOrder.usingPoints);
                    }
                    // Only the first bill entry is used: a quote shows the result dialog, and any
                    // other save opens the payment page for that bill.
                    if (response.body().data.MobileOrderBillApplication != null && !response.body().data.MobileOrderBillApplication.isEmpty()) {
                        if (isQuote) {
                            showSaveResult(true, response.body().data.MobileOrderBillApplication.get(0).id, response.body().data.MobileOrderBillApplication.get(0).order_code, null, amount);
                        } else {
                            // OPEN WEBVIEW ONLINE PAYMENT
                            openPaymentWebView(response.body().data.MobileOrderBillApplication.get(0).id);
                        }
                    }
                    // remove used coupon
                    if (!mQuickOrder.couponIds.isEmpty() && NailSpaApplication.getInstance().getUser_2().mCoupons != null) {
                        // Each coupon id removes at most one coupon, matched case-insensitively;
                        // the break stops iterating the list that was just changed, which would
                        // otherwise throw on the next step.
                        for (String couponId : mQuickOrder.couponIds) {
                            for (Coupon coupon : NailSpaApplication.getInstance().getUser_2().mCoupons) {
                                if (couponId.equalsIgnoreCase(coupon.getId())) {
                                    NailSpaApplication.getInstance().getUser_2().mCoupons.remove(coupon);
                                    break;
                                }
                            }
                        }
                    }
                    // The order email is sent only when the response lists recipients.
                    if (response.body().list_email != null && !response.body().list_email.isEmpty()) {
                        sendEmailOrder(response.body().order_id, response.body().list_email);
                    }
                } else {
                    // A null server message becomes an empty string, so the default retry text
                    // appears only for HTTP errors and network failures.
                    String msg = response.body().message == null ? "" : response.body().message;
                    showSaveResult(false, 0, "", msg, 0);
                }
            } else {
                showSaveResult(false, 0, "", null, 0);
            }
        }

        @Override
        public void onFailure(Call<CartDataResponse> call, Throwable t) {
            showSaveResult(false, 0, "", null, 0);
        }
    });
}

/**
 * Its result is only logged and never shown to the user or fed back into the flow.
 */
private void sendEmailOrder(int orderId, String emailsJsonArr) {
    RetrofitAPI.getInstance(this).sendEmailOrder(orderId, emailsJsonArr).enqueue(new Callback<RetrofitAPI.Response>() {
        @Override
        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
            if (response.isSuccessful() && response.body().success) {
                Log.d("Send Email", "-> Success");
            } else {
                Log.d("Send Email", "-> Error");
            }
        }

        @Override
        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
            Log.d("Send Email", "-> Error");
        }
    });
}

/**
 * The cart is cleared before payment starts, so it stays cleared even if the user cancels payment.
 */
private void openPaymentWebView(int orderId) {
    dismissProgressDialog();
    clearMainCart();
    // Builds host + "paymentGateway/index/" + app id + "/" + order id + "/" + user id; order 42
    // and user 7 end in ".../42/7". Locale.US keeps the numbers in ASCII digits.
    String url = String.format(Locale.US, "%spaymentGateway/index/%s/%d/%d", APIs.getHostName(CreateQuickOrderActivity.this), APIs.getApplicationId(CreateQuickOrderActivity.this), orderId, NailSpaApplication.getInstance().getUser_2().getId());

    // An existing payment fragment is reused with the new URL, and nothing happens if the payment
    // step is already showing.
    if (!mCurrentStep.equalsIgnoreCase(TAG_ONLINE_PAYMENT)) {
        setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("online_payment"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_ONLINE_PAYMENT);
        if (fragment == null) {
            fragment = PaymentFragment.newInstance(url);
        } else {
            ((PaymentFragment) fragment).setUrlPayment(url);
        }
        ft.replace(R.id.root_view, fragment, TAG_ONLINE_PAYMENT);
        ft.addToBackStack(TAG_ONLINE_PAYMENT);
        ft.commit();
        mCurrentStep = TAG_ONLINE_PAYMENT;
    }
}

// Payment done -> end activity
public void finishOnlinePayment() {
    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("your_order_payment_successfully"), (dialog, which) -> {
        setResult(RESULT_OK);
        finish();
    });
}

/**
 * Closes the progress dialog, then reports the outcome; on success the order check is scheduled
 * only for a positive order id, when the dialog is confirmed.
 */
private void showSaveResult(boolean isSuccess, int orderId, String orderCode, String msg, float amount) {
    dismissProgressDialog();
    if (isSuccess) {
        clearMainCart();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("order_your_saved"), (dialog, which) -> {
            setResult(RESULT_OK);
            if (orderId > 0) {
                startCheckOrderByAlarm(orderId, orderCode);
            }
            finish();
        });
        Bundle params = new Bundle();
        // The amount is logged as a string value with the begin-checkout event.
        params.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
    } else {
        if (msg == null) {
            msg = NailSpaApplication.getInstance().getStringTranslated("please_try_again");
        }
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), msg, null);
    }
}

/**
 * Fixed request code: with FLAG_CANCEL_CURRENT, a new alarm cancels any pending one from an
 * earlier order, so only the latest order is checked.
 */
public static final int REQUEST_ALARM = 11;

/**
 * Fires 15 minutes after saving and delivers the order code as "name" and the id as "id";
 * RTC_WAKEUP wakes the device, and set() lets the system defer delivery.
 */
private void startCheckOrderByAlarm(int orderId, String orderCode) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.MINUTE, 15);
    Intent intent = new Intent(getBaseContext(), CheckOrderService.class);
    intent.putExtra("name", orderCode);
    intent.putExtra("id", orderId);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), REQUEST_ALARM, intent,
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
}

/**
 * Main-cart orders clear both the in-memory items and the stored id string; supplier orders reset
 * the supplier services; saved-cart orders leave stored data untouched.
 */
private void clearMainCart() {
    if (mQuickOrder.isMainCart) {
        NailSpaApplication.getInstance().mMainCartItems.clear();
        Utils.getSharedPreferences(this).edit().putString("main_cart_ids", "").apply();
    } else if (mQuickOrder.isSupplierCart) {
        NailSpaApplication.getInstance().restartSupplierServices();
    }
}

/**
 * Supplier carts and existing saved carts (cartId > 0) skip step 2 when going back, because step 1
 * leads back there directly.
 */
private void checkBackStep() {
    switch (mCurrentStep) {
        case TAG_STEP21:
            if (mQuickOrder.isTransport) {
                finish();
            } else if (mQuickOrder.isSupplierCart || mQuickOrder.cartId > 0) {
                showStep1Fragment();
            } else {
                showStep2Fragment();
            }
            break;
        case TAG_STEP3:
            if (mQuickOrder.haveDelivery) {
                QuickOrderStep3Fragment step3Fragment = (QuickOrderStep3Fragment) getSupportFragmentManager().findFragmentByTag(TAG_STEP3);
                // An expanded bottom sheet in the summary is collapsed first, so one back press
                // closes the sheet rather than leaving the step.
                if (step3Fragment != null && step3Fragment.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    step3Fragment.mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return;
                }
                showStep21Fragment();
            } else {
                if (mQuickOrder.isSupplierCart || mQuickOrder.cartId > 0) {
                    showStep1Fragment();
                } else {
                    showStep2Fragment();
                }
            }
            break;
        case TAG_STEP2:
            showStep1Fragment();
            break;
        case TAG_STEP1:
            if (mQuickOrder.isMainCart) {
                // SAVE MAIN CART TO LOCAL STORE
                NailSpaApplication.getInstance().mMainCartItems.clear();

                // Saves the main cart before leaving: every child still in the list is stored,
                // zero counts included, as " id-count " pairs; children 12 x3 and 15 x0 give "
                // 12-3  15-0 ".
                CartData.Item item;
                String saveIds = "";
                for (Service service : mQuickOrder.services) {
                    for (Service child : service.getChilds()) {
                        item = new CartData.Item(child.getId(), child.getCountSelected(), child.getUnitCount());
                        NailSpaApplication.getInstance().mMainCartItems.add(item);
                        saveIds += String.format(Locale.getDefault(), " %d-%d ", child.getId(), child.getCountSelected());
                    }
                }
                Utils.getSharedPreferences(this).edit().putString("main_cart_ids", saveIds).apply();
                finish();
            } else if (mQuickOrder.isSupplierCart) {
                // do not save cart
                finish();
            } else if (isEdited) {
                String msg;
                // The confirmation text depends on whether this is a new order or an edit of a
                // saved one.
                if (mQuickOrder.cartId == -1) {
                    msg = NailSpaApplication.getInstance().getStringTranslated("order_discard_confirm");
                } else {
                    msg = NailSpaApplication.getInstance().getStringTranslated("order_not_update");
                }
                // Only a "yes" clears the current cart and finishes; otherwise the user stays on
                // step 1.
                Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), msg, (dialog, which) -> {
                    NailSpaApplication.getInstance().mCurrentCart = null;
                    finish();
                });
            } else {
                finish();
            }
            break;
        case TAG_ONLINE_PAYMENT:
            // RESULT_OK is set even on cancel, because the order already exists on the server
            // before payment.
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("cancel_online_payment"), NailSpaApplication.getInstance().getStringTranslated("cancel_online_payment_confirm"), (dialog, which) -> {
                setResult(RESULT_OK);
                finish();
            });
            break;
        default:
            // Reached when no step has been shown yet; this also ends the activity.
            finish();
            break;
    }
}

/**
 * Creates an empty order if none exists, so callers never receive null.
 */
public QuickOrder getQuickOder() {
    if (mQuickOrder == null) {
        mQuickOrder = new QuickOrder();
    }
    return mQuickOrder;
}

private void setTitleActionBar(String title) {
    if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle(title);
    }
}

/**
 * Step 1 always slides in from the left, as the first step; the title depends on the cart kind,
 * and any fragment already registered under the tag is reused.
 */
public void showStep1Fragment() {
    if (!mCurrentStep.equalsIgnoreCase(TAG_STEP1)) {
        if (mQuickOrder.isMainCart) {
            setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("my_cart"));
        } else if (mQuickOrder.isSupplierCart) {
            setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("supplier_cart"));
        } else {
            setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("select") + " " + NailSpaApplication.getInstance().getServicesName());
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP1);
        if (fragment == null) {
            fragment = QuickOrderStep1Fragment.newInstance();
        }
        ft.replace(R.id.root_view, fragment, TAG_STEP1);
        ft.addToBackStack(TAG_STEP1);
        ft.commit();
        mCurrentStep = TAG_STEP1;
    }
}

/**
 * Slides forward when coming from step 1 and backward otherwise.
 */
public void showStep2Fragment() {
    if (!mCurrentStep.equalsIgnoreCase(TAG_STEP2)) {
        setTitleActionBar(NailSpaApplication.getInstance().getPointsString() + " & " + NailSpaApplication.getInstance().getStringTranslated("coupons"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrentStep.equalsIgnoreCase(TAG_STEP1)) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP2);
        if (fragment == null) {
            fragment = QuickOrderStep2Fragment.newInstance();
        }
        ft.replace(R.id.root_view, fragment, TAG_STEP2);
        ft.addToBackStack(TAG_STEP2);
        ft.commit();
        mCurrentStep = TAG_STEP2;
    }
}

/**
 * Slides forward only when coming from step 2, and backward from step 3 or any other step.
 */
public void showStep21Fragment() {
    if (!mCurrentStep.equalsIgnoreCase(TAG_STEP21)) {
        setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("time_and_address"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrentStep.equalsIgnoreCase(TAG_STEP2)) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP21);
        if (fragment == null) {
            fragment = QuickOrderStep21Fragment.newInstance();
        }
        ft.replace(R.id.root_view, fragment, TAG_STEP21);
        ft.addToBackStack(TAG_STEP21);
        ft.commit();
        mCurrentStep = TAG_STEP21;
    }
}

/**
 * Slides forward from step 2 or step 21, the two steps that can lead to the summary.
 */
public void showStep3Fragment() {
    if (!mCurrentStep.equalsIgnoreCase(TAG_STEP3)) {
        setTitleActionBar(NailSpaApplication.getInstance().getStringTranslated("summary"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrentStep.equalsIgnoreCase(TAG_STEP21) || mCurrentStep.equalsIgnoreCase(TAG_STEP2)) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP3);
        if (fragment == null) {
            fragment = QuickOrderStep3Fragment.newInstance();
        }
        ft.replace(R.id.root_view, fragment, TAG_STEP3);
        ft.addToBackStack(TAG_STEP3);
        ft.commit();
        mCurrentStep = TAG_STEP3;
    }
}

/**
 * The dialog cannot be cancelled by the user and is not shown again while showing or once the
 * activity is finishing.
 */
public void showProgressDialog() {
    if (mACProgressFlower == null) {
        mACProgressFlower = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                .fadeColor(Color.DKGRAY).build();
        mACProgressFlower.setCancelable(false);
    }
    if (!mACProgressFlower.isShowing() && !this.isFinishing()) {
        mACProgressFlower.show();
    }
}

/**
 * Does nothing while the activity is finishing; otherwise it dismisses the dialog only if it was
 * built and is showing.
 */
public void dismissProgressDialog() {
    if (this.isFinishing()) {
        return;
    }
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
        mACProgressFlower.dismiss();
    }
}
}
