package com.welromex.content.ui.new2019;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After sign-in or sign-up, lists the shops nearest to the user ("NEAR_SHOP", from the sign-in
 * answer). The chosen shop is saved for the user on the server, then RESULT_OK lets the caller
 * go on with the login.
 */
public class NearestShopActivity extends AppCompatActivity {
    public static final String EXTRA_NEAR_SHOP = "NEAR_SHOP";

    private final List<User.NearestShop> mShops = new ArrayList<>();
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_shop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("nearest_shop"));
        }

        TextView descriptionTextView = findViewById(R.id.description_textView);
        descriptionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("choose_nearest_shop"));

        ArrayList<User.NearestShop> shops = getIntent().getParcelableArrayListExtra(EXTRA_NEAR_SHOP);
        if (shops != null) {
            mShops.addAll(shops);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new NearestShopAdapter());
    }

    /**
     * Sends app_id, user_id and shop_id; the login goes on only when the server saved it.
     */
    private void saveNearestShop(User.NearestShop shop) {
        User user = NailSpaApplication.getInstance().getUser_2();
        int userId = user != null ? user.getId() : Utils.getSharedPreferences(this).getInt("lg_user_id", 0);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("shop_id", shop.shopId == null ? "" : shop.shopId);

        showProgressDialog();
        RetrofitAPI.getInstance(this).saveNearestShopIdForUser(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                dismissProgressDialog();
                showError();
            }
        });
    }

    private void showError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per shop: name, address and distance (with the gift distance when given).
     */
    private class NearestShopAdapter extends RecyclerView.Adapter<NearestShopAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_nearest_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            User.NearestShop shop = mShops.get(position);
            holder.nameTextView.setText(shop.name);
            holder.addressTextView.setText(shop.address);
            String distance = shop.distance == null ? "" : shop.distance;
            if (shop.gift_distance != null && !shop.gift_distance.isEmpty()) {
                distance = distance + " (" + NailSpaApplication.getInstance().getStringTranslated("gift_distance")
                        + ": " + shop.gift_distance + ")";
            }
            holder.distanceTextView.setText(distance);
            holder.itemView.setOnClickListener(v -> saveNearestShop(shop));
        }

        @Override
        public int getItemCount() {
            return mShops.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameTextView;
            TextView addressTextView;
            TextView distanceTextView;

            ViewHolder(View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.name_textView);
                addressTextView = itemView.findViewById(R.id.address_textView);
                distanceTextView = itemView.findViewById(R.id.distance_textView);
            }
        }
    }
}
