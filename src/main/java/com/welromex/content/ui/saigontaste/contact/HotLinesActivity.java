/*
 * Shows a contact screen: a company header with logo, address, phone and email, and below it a
 * RecyclerView of shops and brands filled from one Retrofit request made in onCreate. A progress
 * dialog is shown right after the request is queued and is dismissed in both callbacks. On success
 * the header and brandList are filled either from the application's cached company profile and
 * single shops, for one specific application id, or from the response body. The hotline_type field
 * decides how brands are added and which row options are set. Row taps come back through
 * HotLinesAdapter.OnItemClickListener to open the dialer, an email app or ParkingLotsActivity.
 */
package com.welromex.content.ui.saigontaste.contact;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotLinesActivity extends AppCompatActivity implements HotLinesAdapter.OnItemClickListener {

    /**
     * Passed to HotLinesAdapter as the row mode: hotline rows show phone and email, while
     * parking-lot rows hide them and open ParkingLotsActivity on tap.
     */
    public static final int TYPE_HOTLINE = 1;
    public static final int TYPE_PARKING_LOT = 2;

    private View vCompany;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvEmail;
    private ImageView ivAddress;
    private ImageView ivPhone;
    private ImageView ivEmail;

    /**
     * Shared with brandAdapter by reference; the adapter sees items added here only after a notify
     * call.
     */
    private List<Trading> brandList = new ArrayList<>();
    private HotLinesAdapter brandAdapter;
    private RecyclerView rv;
    private ACProgressFlower mACProgressFlower;
    private int type = TYPE_HOTLINE;
    /**
     * Filled only in the application-id branch of the response handler; it stays null otherwise.
     */
    public CompanyProfile mCompanyProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_lines);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar,null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        vCompany = findViewById(R.id.company_view);
        ivLogo = findViewById(R.id.logo_imageView);
        tvName = findViewById(R.id.name_textView);
        tvAddress = findViewById(R.id.address_textView);
        tvPhone = findViewById(R.id.phone_textView);
        tvEmail = findViewById(R.id.email_textView);

        ivAddress = findViewById(R.id.address_imageView);
        ivPhone = findViewById(R.id.phone_imageView);
        ivEmail = findViewById(R.id.email_imageView);
        // Read before the adapter is built because the adapter takes its row mode only in its
        // constructor; it defaults to hotline when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_HOTLINE);
        // The phone and email handlers read the text at tap time, so they dial or mail whatever
        // the header currently shows, even before the response arrives.
        tvPhone.setOnClickListener(view -> onItemClickPhone(tvPhone.getText().toString()));
        ivPhone.setOnClickListener(view -> onItemClickPhone(tvPhone.getText().toString()));

        tvEmail.setOnClickListener(view -> onItemClickEmail(tvEmail.getText().toString()));
        ivEmail.setOnClickListener(view -> onItemClickEmail(tvEmail.getText().toString()));
        brandAdapter = new HotLinesAdapter(brandList, type);
        brandAdapter.setOnItemClickListener(this);
        rv = findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(brandAdapter);
        // The request is asynchronous, so showProgressDialog at the end of onCreate runs before
        // either callback can dismiss it.
        RetrofitAPI.getInstance(this).getListMailPhoneBrand(APIs.getApplicationId(this)).enqueue(new Callback<BrandHotLine.Response>() {
            @Override
            public void onResponse(Call<BrandHotLine.Response> call, Response<BrandHotLine.Response> response) {
                // The header is made visible on every response, including ones with no usable
                // body.
                vCompany.setVisibility(View.VISIBLE);
                // Nothing is filled if the screen is already destroyed or the body is missing,
                // unsuccessful or without data.
                if (!isDestroyed() && response.body() != null && response.body().success && response.body().data != null) {
                    // For this one application id the response is only checked for success. Its
                    // contents are ignored, and the header and rows come from NailSpaApplication
                    // instead.
                    if (APIs.getApplicationId(HotLinesActivity.this).toLowerCase().equalsIgnoreCase("mitsubishinmt")) {
                        mCompanyProfile = NailSpaApplication.getInstance().getCompanyProfile();
                        if (mCompanyProfile != null) {
                            tvName.setText(mCompanyProfile.getCompanyName());
                            tvAddress.setText(mCompanyProfile.mCompanyAddress);
                            tvPhone.setText(mCompanyProfile.getPhone());
                            tvEmail.setText(mCompanyProfile.getEmail());
                            Picasso.get().load(mCompanyProfile.logoUrl).placeholder(com.welromex.saigontaste.R.drawable.ic_photos).into(ivLogo);

                            //add single shop
                            for (int i = 0; i < NailSpaApplication.getInstance().mSingleShops.size(); i++) {
                                // Each cached Shop is copied into a BrandHotLine.Shop, so the
                                // adapter renders it as a shop row with the detail section.
                                Shop shop = NailSpaApplication.getInstance().mSingleShops.get(i);
                                BrandHotLine.Shop shopObject = new BrandHotLine.Shop();
                                shopObject.brand_name = shop.name;
                                shopObject.name = shop.name;
                                shopObject.address = shop.address;
                                shopObject.picture = shop.logo;
                                shopObject.id=shop.id;
                                shopObject.email=shop.getEmail();
                                shopObject.phone=shop.getPhone();
                                brandList.add(shopObject);
                            }
                        }

                    } else {
                        // Logo, name, address, phone and email come from the company object of the
                        // response; an invalid picture URL falls back to the placeholder drawable.
                        BrandHotLine data = response.body().data;
                        if (URLUtil.isValidUrl(data.company.picture)) {
                            Picasso.get().load(data.company.picture).placeholder(com.welromex.saigontaste.R.drawable.ic_photos).into(ivLogo);
                        } else {
                            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_photos).into(ivLogo);
                        }
                        tvName.setText(data.company.name);
                        tvAddress.setText(data.company.address);
                        tvPhone.setText(data.company.phone);
                        tvEmail.setText(data.company.email);
                        // An empty field hides only its icon; the text view keeps the empty text.
                        if (TextUtils.isEmpty(data.company.address)) {
                            ivAddress.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(data.company.phone)) {
                            ivPhone.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(data.company.email)) {
                            ivEmail.setVisibility(View.GONE);
                        }
                        // The company address is passed with shop id -1, which sets it apart from
                        // real shops that supply their own id.
                        tvAddress.setOnClickListener(v -> onItemClickAddress(-1, data.company.name, data.company.address));
                        ivAddress.setOnClickListener(v -> onItemClickAddress(-1, data.company.name, data.company.address));
                        // Other shops always come first; the hotline_type switch then appends
                        // brands or their shops, and any other type value adds only these.
                        brandList.addAll(data.other_shop);
                        switch (data.hotline_type) {
                            // Type 1 keeps brands as expandable rows but hides email in every shop
                            // row, including nested ones, because the flag is copied into child
                            // adapters.
                            case 1:
                                brandList.addAll(data.brand);
                                brandAdapter.showEmail(false);
                                break;
                            // Type 2 keeps brands as expandable rows and lets the header and all
                            // row text wrap over several lines.
                            case 2:
                                brandList.addAll(data.brand);
                                tvName.setSingleLine(false);
                                tvPhone.setSingleLine(false);
                                tvEmail.setSingleLine(false);
                                brandAdapter.isSingleLine(false);
                                break;
                            // Types 3 and 4 flatten the data: the shops of every brand are added
                            // directly, so no brand rows appear.
                            case 3:
                                for (BrandHotLine.Brand brand : data.brand) {
                                    brandList.addAll(brand.shop);
                                }
                                break;
                            case 4:
                                for (BrandHotLine.Brand brand : data.brand) {
                                    brandList.addAll(brand.shop);
                                }
                                break;
                        }
                    }
                    brandAdapter.notifyDataSetChanged();
                }
                // Runs on every response, even when nothing was added, and orders rows by name
                // with case-sensitive String.compareTo.
                Collections.sort(brandList, (trading, t1) -> trading.name.compareTo(t1.name));
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BrandHotLine.Response> call, Throwable t) {
                // On failure, the dialog's OK button closes this screen. Once the screen is
                // destroyed, no dialog is shown.
                t.printStackTrace();
                dismissProgressDialog();
                if (!isDestroyed()) new AlertDialog.Builder(HotLinesActivity.this).setTitle("Failure").setMessage("Cannot request data from server").setPositiveButton("OK", (dialogInterface, i) -> finish()).show();
            }
        });
        // Called after enqueue; since the callbacks are delivered later, this show always comes
        // before the matching dismiss.
        showProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClickPhone(String phone) {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onItemClickEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        startActivity(intent);
    }

    @Override
    public void onItemClickAddress(int shopId, String name, String address) {
        // The current action bar title is forwarded so the parking-lots screen can reuse it;
        // getSupportActionBar is assumed to be non-null here.
        Intent intent = new Intent(this, ParkingLotsActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("title", getSupportActionBar().getTitle());
        startActivity(intent);
    }

    @Override
    public void onItemClick() {

    }

    /**
     * The dialog is built once, reused on later calls, and shown only if not already visible;
     * being cancelable, the user can close it while loading goes on.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(true);
        }
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that comes before any show.
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
