package com.welromex.content.ui.mycart;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.MyCart;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "CART": the user's saved carts (step 1), the points and coupons to use on one (step 2) and
 * the confirmation that saves it and shows its QR code for the cashier (step 3).
 */
public class MyCartActivity extends AppCompatActivity implements MyCartStep1Fragment.OnFragmentInteractionListener,
        MyCartStep2Fragment.OnFragmentInteractionListener, MyCartStep3Fragment.OnFragmentInteractionListener {
    private static final String TAG_STEP1 = "my_cart_step1";
    private static final String TAG_STEP2 = "my_cart_step2";
    private static final String TAG_STEP3 = "my_cart_step3";

    private MyCart mMyCart = new MyCart();
    private ACProgressFlower mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("my_cart"));
        }
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) showStep1Fragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    public MyCart getMyCart() {
        return mMyCart;
    }

    /**
     * Step 2 for one of the saved carts.
     */
    public void editMyCart(MyCart myCart) {
        mMyCart = myCart;
        showFragment(MyCartStep2Fragment.newInstance(), TAG_STEP2);
    }

    public void showStep1Fragment() {
        showFragment(MyCartStep1Fragment.newInstance(), TAG_STEP1);
    }

    public void showStep3Fragment() {
        showFragment(MyCartStep3Fragment.newInstance(), TAG_STEP3);
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                .replace(R.id.root_view, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Saves the cart (myCart, or the one on screen when null) with its points and coupons; on
     * success step 3 shows the cart's QR code.
     */
    public void saveCartDataToServer(MyCart myCart) {
        MyCart cart = myCart != null ? myCart : mMyCart;
        String userId = String.valueOf(NailSpaApplication.getInstance().getUser_2().getId());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("itemJson", cart.getItemsJson());
        builder.addFormDataPart("point_used", String.valueOf(cart.getUsingPoints()));
        builder.addFormDataPart("couponIds", cart.getCouponsString());
        builder.addFormDataPart("quotation_only", "0");
        builder.addFormDataPart("order_paid", "0");
        if (cart.getId() != 0) builder.addFormDataPart("cart_id", String.valueOf(cart.getId()));
        builder.addFormDataPart("amount", String.valueOf(cart.getAmountToPay()));
        builder.addFormDataPart("current_user_id", userId);
        builder.addFormDataPart("customer", userId);
        builder.addFormDataPart("user_id", userId);
        showProgressDialog();
        RetrofitAPI.getInstance(this).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(Call<CartDataResponse> call, Response<CartDataResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    int cartId = cart.getId();
                    CartDataResponse body = response.body();
                    if (body.data != null && body.data.MobileOrderBillApplication != null && !body.data.MobileOrderBillApplication.isEmpty()) {
                        cartId = body.data.MobileOrderBillApplication.get(0).id;
                    } else if (body.order_id != 0) {
                        cartId = body.order_id;
                    }
                    cart.setId(cartId);
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STEP3);
                    if (fragment instanceof MyCartStep3Fragment) ((MyCartStep3Fragment) fragment).loadCodeString(cartId);
                } else {
                    String message = response.body() != null && response.body().message != null ? response.body().message
                            : NailSpaApplication.getInstance().getStringTranslated("please_try_again");
                    Utils.showDialog(MyCartActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), message, null);
                }
            }

            @Override
            public void onFailure(Call<CartDataResponse> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialog(MyCartActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
            }
        });
    }

    public void showProgressDialog() {
        if (isFinishing()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new ACProgressFlower.Builder(this).direction(ACProgressConstant.DIRECT_CLOCKWISE).themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .fadeColor(Color.DKGRAY).build();
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
