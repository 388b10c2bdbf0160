package com.welromex.content.ui.reservation.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of a restaurant reservation (the "saigontaste" app id): the brands from getListBrand.
 * A brand opens ShopsOfBrandActivity, whose reserve button leads to the booking form; a booking made
 * there is reported back to ListReservationActivity as RESULT_OK.
 */
public class BrandToReserveActivity extends AppCompatActivity {
    private static final int REQUEST_RESERVE = 1;
    private final List<Brand> mBrands = new ArrayList<>();
    private BrandAdapter mAdapter;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_to_reserve);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("reservation"));
        }
        mEmptyTextView = findViewById(R.id.empty_textView);
        RecyclerView recyclerView = findViewById(R.id.brands_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BrandAdapter();
        recyclerView.setAdapter(mAdapter);
        loadBrands();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESERVE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void loadBrands() {
        RetrofitAPI.getInstance(this).getListBrand(APIs.getApplicationId(this)).enqueue(new Callback<Brand.Response>() {
            @Override
            public void onResponse(Call<Brand.Response> call, Response<Brand.Response> response) {
                mBrands.clear();
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mBrands.addAll(response.body().data);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mBrands.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<Brand.Response> call, Throwable t) {
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private class BrandAdapter extends RecyclerView.Adapter<BrandHolder> {
        @NonNull
        @Override
        public BrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BrandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_brand_to_reserve, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BrandHolder holder, int position) {
            Brand brand = mBrands.get(position);
            holder.nameTextView.setText(brand.name);
            holder.addressTextView.setText(brand.address);
            if (brand.picture != null && !brand.picture.isEmpty()) {
                Picasso.get().load(brand.picture).fit().centerCrop().error(R.mipmap.ic_launcher).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.mipmap.ic_launcher);
            }
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(BrandToReserveActivity.this, ShopsOfBrandActivity.class);
                intent.putExtra(ShopsOfBrandActivity.EXTRA_BRAND, brand);
                intent.putExtra(ShopsOfBrandActivity.EXTRA_SHOP_LOADING, brand.shop_quantity);
                startActivityForResult(intent, REQUEST_RESERVE);
            });
        }

        @Override
        public int getItemCount() {
            return mBrands.size();
        }
    }

    static class BrandHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameTextView, addressTextView;

        BrandHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.brand_imageView);
            nameTextView = itemView.findViewById(R.id.name_textView);
            addressTextView = itemView.findViewById(R.id.address_textView);
        }
    }
}
