/*
 * Shows the details of one shop. It first fills the picture slider and the name from the launching
 * intent's extras. It then asks the server for the full record and, on success, fills the status,
 * hours, pictures, address, price, distance and link buttons, and starts loading the map. The
 * fetched record is kept in the shop field; the call, booking, link, direction and map code all
 * check it, so they do nothing until it arrives. Bookmark state lives in isBookmark and is
 * mirrored in the application-wide mBookmarks list. A failed fetch shows a dialog that either
 * retries or closes the activity.
 */
package com.welromex.content.ui.saigontaste.newui.shop;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopDetailResponse2;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTasteBookingActivity;
import com.welromex.content.ui.saigontaste.newui.bookmark.Bookmark;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Intent extra keys that callers use to pass the shop's id, name, picture URL and distance.
     * The distance is read as a string of kilometres, because showShopDetail appends the
     * translated km unit to it as it stands.
     */
    public static String SHOP_ID = "shop_id";
    public static String SHOP_NAME = "shop_name";
    public static String SHOP_PICTURE = "shop_picture";
    public static String SHOP_DISTANCE = "shop_distance";
    /**
     * Null until a successful detail fetch reaches showShopDetail, so every method that reads it
     * must check for null first.
     */
    private Shop shop;
    private int shopId;
    private String shopName, shopPicture, shopDistance;
    @BindView(R.id.pictures_sliderLayout)
    SliderLayout        mSliderPromotionsView;
    @BindView(R.id.custom_indicator)
    PagerIndicator      mPagerIndicator;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.tv_status)
    TextView statusTv;
    @BindView(R.id.tv_time)
    TextView timeTv;
    @BindView(R.id.address_textView)
    TextView addressTv;
    @BindView(R.id.distance_textView)
    TextView distanceTv;
    @BindView(R.id.price_textView)
    TextView priceTv;
    @BindView(R.id.b_foody)
    ImageButton foodyButton;
    @BindView(R.id.b_trip)
    ImageButton tripButton;
    /**
     * Device position read once in onCreate; it feeds the computed distance and the directions
     * link, and showDirection checks it for null.
     */
    private LatLng currentLatLng;
    private GoogleMap map;
    /**
     * True when this shop is in the bookmark list. onCreateOptionsMenu seeds it from the list, the
     * menu item flips it, and setBookmark acts on the new value.
     */
    private boolean isBookmark;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Must follow setContentView so the bound views exist; it fills the @BindView fields and
        // wires the @OnClick methods through the generated binding class.
        ButterKnife.bind(this);

        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (getIntent() != null) {
            // shopId falls back to 0 when no id extra is present, and the detail request and
            // bookmark matching then use 0.
            this.shopId = getIntent().getIntExtra(SHOP_ID, 0);
            this.shopName = getIntent().getStringExtra(SHOP_NAME);
            this.shopPicture = getIntent().getStringExtra(SHOP_PICTURE);
            this.shopDistance = getIntent().getStringExtra(SHOP_DISTANCE);
            getSupportActionBar().setTitle(shopName);
        }

        this.isBookmark = false;
        currentLatLng = (new GPSTracker(this)).getPosition();

        // The quick info from the extras shows at once. The network request that follows may later
        // replace the slider pictures.
        showShopShortInfo();
        getDetailShop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_bookmark) {
            // The state is flipped before setBookmark runs, because setBookmark decides between
            // add and remove from the new value of isBookmark.
            this.isBookmark = !this.isBookmark;
            item.setIcon(this.isBookmark ? com.welromex.saigontaste.R.drawable.ic_bookmark_fill
                    : com.welromex.saigontaste.R.drawable.ic_bookmark_outline);
            setBookmark();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.saigontaste_product_detail, menu);
        this.menu = menu;

        // Only the first match matters. The loop can set isBookmark to true but never back to
        // false, so the value keeps whatever it held before.
        for (Bookmark bookmark : NailSpaApplication.getInstance().mBookmarks) {
            if (bookmark.shop_id == shopId) {
                menu.getItem(0).setIcon(com.welromex.saigontaste.R.drawable.ic_bookmark_fill);
                this.isBookmark = true;
                break;
            }
        }
        return true;
    }

    /**
     * When isBookmark is false, it removes the first local entry for this shop and sends a remove
     * request. When it is true, it sends an add request and adds a local entry only if none
     * exists, so a repeated toggle adds no duplicates. Both callbacks ignore the reply and any
     * failure, so the local list is changed whatever the server answers.
     */
    private void setBookmark() {
        if (!this.isBookmark) {
            for (Bookmark bookmark : NailSpaApplication.getInstance().mBookmarks) {
                if (bookmark.shop_id == shopId) {
                    // The break right after remove stops the loop from going on over the list it
                    // has just changed.
                    NailSpaApplication.getInstance().mBookmarks.remove(bookmark);
                    break;
                }
            }
            RetrofitAPI.getInstance(this).removeBookmarkShop(APIs.getApplicationId(this), shopId, NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                }
            });

        } else {
            RetrofitAPI.getInstance(this).submitBookmarkShop(APIs.getApplicationId(this), shopId, NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                }
            });

            boolean found = false;
            for (Bookmark bookmark : NailSpaApplication.getInstance().mBookmarks) {
                if (bookmark.shop_id == shopId) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Bookmark bookmark = new Bookmark();
                bookmark.shop_id = shopId;
                bookmark.shop_name = this.shopName;
                // The address is only known once the details have loaded; a bookmark made before
                // that gets an empty address.
                if (this.shop != null) {
                    bookmark.shop_address = shop.address;
                } else {
                    bookmark.shop_address = "";
                }
                bookmark.shop_picture = this.shopPicture;
                bookmark.created = Utils.formatDateString(new Date());
                NailSpaApplication.getInstance().mBookmarks.add(bookmark);
            }
        }
    }

    private void showShopShortInfo() {
        // Wraps the single picture from the extras as a one-item list; if that extra was missing,
        // the list holds one null URL.
        showPicture(Collections.singletonList(this.shopPicture));
        nameTv.setText(shopName);
    }

    private void getDetailShop() {
        RetrofitAPI.getInstance(this).getDetailShop2(shopId).enqueue(new Callback<ShopDetailResponse2>() {
            @Override
            public void onResponse(Call<ShopDetailResponse2> call, Response<ShopDetailResponse2> response) {
                // All three conditions must hold: an HTTP success, a non-null body and the body's
                // own success flag. Anything else, like a network failure, leads to the retry
                // dialog.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    showShopDetail(response.body().shop);
                } else {
                    failedToGetDetailShop();
                }
            }

            @Override
            public void onFailure(Call<ShopDetailResponse2> call, Throwable t) {
                failedToGetDetailShop();
            }
        });
    }

    private void failedToGetDetailShop() {
        // Yes starts a fresh getDetailShop, which can show this dialog again on another failure;
        // No closes the screen.
        Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("Sorry"),
                NailSpaApplication.getInstance().getStringTranslatedParse("Failed to get Shop detail. Are you want to try again?"),
                (DialogInterface.OnClickListener) (dialogInterface, i) -> getDetailShop(),
                (DialogInterface.OnClickListener) (dialogInterface, i) -> finish());
    }

    private void showShopDetail(Shop shop) {
        this.shop = shop;

        // The map is requested only now, so onMapReady finds shop already set. Any exception here,
        // such as a missing or mistyped fragment, is swallowed and the map is simply never set up.
        try {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } catch (Exception ignored) {}

        // The status code chooses the label and colour: 2 shows open, 3 shows closed, and any
        // other value shows na.
        switch (shop.getStatusNoConvert(Calendar.getInstance(), true)) {
            case 2:
                statusTv.setText(NailSpaApplication.getInstance().getStringTranslated("open").toUpperCase());
                statusTv.setTextColor(ContextCompat.getColor(this, R.color.status_open));
                break;
            case 3:
                statusTv.setText(NailSpaApplication.getInstance().getStringTranslated("closed").toUpperCase());
                statusTv.setTextColor(ContextCompat.getColor(this, R.color.status_closed));
                break;
            default:
                statusTv.setText(NailSpaApplication.getInstance().getStringTranslated("na").toUpperCase());
                statusTv.setTextColor(ContextCompat.getColor(this, R.color.status_na));
                break;
        }

        timeTv.setText(shop.getWorkingHourByDate(new Date()));
        List<String> sliders = shop.getPictures();
        // The slider is replaced only when the server returns pictures; otherwise the picture from
        // the intent stays.
        if (sliders != null && !sliders.isEmpty()){
            showPicture(sliders);
        }
        addressTv.setText(shop.getAddress());
        priceTv.setText(shop.getPrice());
        // A distance passed in by the caller is shown as it stands, with no space before the unit;
        // "2.5" becomes "2.5km (…)". If formatting throws, the distance view is hidden.
        if (!TextUtils.isEmpty(this.shopDistance)) {
            try {
                String result = String.format(Locale.getDefault(), "%s%s", this.shopDistance, NailSpaApplication.getInstance().getStringTranslated("km"));
                distanceTv.setText(result + " (" + NailSpaApplication.getInstance().getStringTranslatedParse("from_your_location") + ")");
                distanceTv.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                distanceTv.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the straight-line distance is scaled by 1.12 and shown in m below 1000, or
            // else in km with one decimal. For example, 500 gives 560, shown as "560 m", and 1000
            // gives 1120, shown as "1.1 km".
            float distance = 1.12f * Utils.calculateDistance(currentLatLng, shop.getLatLng());
            String result;
            if (distance < 1000) {
                result = String.format(Locale.getDefault(), "%d %s", (int) distance, NailSpaApplication.getInstance().getStringTranslated("m"));
            } else {
                result = String.format(Locale.getDefault(), "%.1f %s", (double) (distance / 1000), NailSpaApplication.getInstance().getStringTranslated("km"));
            }
            distanceTv.setText(result + " (" + NailSpaApplication.getInstance().getStringTranslatedParse("from_your_location") + ")");
        }
        // Each review-site button is shown only when its link is non-empty; the foody link is also
        // checked for null.
        if (shop.getTripadvisor_link().isEmpty()) {
            tripButton.setVisibility(View.GONE);
        } else {
            tripButton.setVisibility(View.VISIBLE);
        }
        if (shop.foody_link == null || shop.foody_link.isEmpty()) {
            foodyButton.setVisibility(View.GONE);
        } else {
            foodyButton.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.b_call)
    public void call(){
        try {
            if (shop != null && shop.getPhone() != null && !shop.getPhone().isEmpty()) {
                // ACTION_DIAL opens the dialer with the number filled in but doesn't place the
                // call. Any exception from starting it is only printed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", shop.getPhone(), null));
                startActivity(callIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.b_booking)
    public void booking(){
        // Copies only address, name, id, logo and picture into a SaigonTasteShop, which it passes
        // as the "shop" extra with request code 1.
        if (shop == null) return;
        Intent intent = new Intent(this, SaigonTasteBookingActivity.class);
        SaigonTasteShop tShop = new SaigonTasteShop();
        try {
            // If reading the address throws, it is skipped and the booking shop's address stays
            // unset.
            tShop.address = shop.address;
        }catch (Exception ignored){}

        tShop.name = shop.name;
        tShop.id = shop.id;
        tShop.logo = shop.logo;
        tShop.picture = shop.picture;
        intent.putExtra("shop", tShop);
        startActivityForResult(intent , 1);
    }

    @OnClick(R.id.b_trip)
    public void tripadvisor(){
        // The link opens in the in-app WebViewActivity, titled with the shop name, but only if
        // URLUtil accepts it as a valid URL.
        if (shop != null && URLUtil.isValidUrl(shop.getTripadvisor_link())){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", shop.name);
            intent.putExtra("url", shop.getTripadvisor_link());
            startActivity(intent);
        }
    }

    @OnClick(R.id.b_foody)
    public void foody(){
        if (shop != null && URLUtil.isValidUrl(shop.foody_link)){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", shop.name);
            intent.putExtra("url", shop.foody_link);
            startActivity(intent);
        }
    }

    @OnClick(R.id.location_view)
    public void showDirection(){
        // Needs both the device and shop positions. It builds a maps URL with saddr and daddr as
        // latitude,longitude pairs, then sets the component to the Google Maps activity so that
        // app handles the intent.
        if (currentLatLng != null && shop != null && shop.getLatLng() != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + "saddr=" + currentLatLng.latitude + "," + currentLatLng.longitude + "&daddr=" + shop.getLatLng().latitude + "," + shop.getLatLng().longitude));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }
    }

    private void showPicture(List<String> pictures) {
        // Clearing first makes the server pictures replace the intent picture instead of adding to
        // it.
        mSliderPromotionsView.removeAllSliders();
        for (String url : pictures) {
            ImageSliderView DefaultImageSliderView = new ImageSliderView(this);
            DefaultImageSliderView.image(url).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mSliderPromotionsView.addSlider(DefaultImageSliderView);
        }
        setupSlider();
    }

    private void setupSlider() {
        mSliderPromotionsView.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mSliderPromotionsView.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderPromotionsView.setCustomAnimation(new DescriptionAnimation());
        mSliderPromotionsView.setDuration(6000);
        mSliderPromotionsView.setCustomIndicator(mPagerIndicator);
        // Auto-cycling is stopped, so the user moves between slides by swiping.
        mSliderPromotionsView.stopAutoCycle();
        mPagerIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If the custom map styling isn't applied, the map falls back to terrain type.
        if (!Utils.setGoogleMapColor(googleMap, this)) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        // setMyLocationEnabled needs location permission, so it is called only once the permission
        // is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(false);
        }
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // With gestures and controls off, the map acts as a fixed preview of the shop's spot.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        if (shop != null) {
            LatLng latLng = shop.getLatLng();
            if (latLng == null) return;

            googleMap.addMarker(new MarkerOptions().title("")
                    .snippet("")
                    .position(latLng));
            // The camera is moved 0.0002 degrees north and 0.0022 degrees west of the shop at zoom
            // 16.5. The marker therefore sits right of centre and slightly below it.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude + 0.0002, latLng.longitude - 0.0022), 16.5f));
            // Returning true consumes marker taps, so the default info window and camera move
            // don't happen.
            googleMap.setOnMarkerClickListener(marker -> {
                return true;
            });
        }
    }
}
