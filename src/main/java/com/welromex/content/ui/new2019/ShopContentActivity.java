/*
 * Shows one shop's detail screen, built from a Shop object that arrives as JSON in the launching
 * intent and is parsed with Gson. onCreate binds the views, reads the name and fallback picture
 * extras, shows the name at once, then parses the shop and fills the status, pictures, address,
 * price, distance, link buttons, weekday hours and off days. The map is requested while the
 * details are filled, and onMapReady later reads the same shop field to place a marker. The hour
 * and off-day lists built here feed DialogWorkingHour, and the bound buttons open the dialer,
 * booking, web pages or directions from the parsed shop.
 */
package com.welromex.content.ui.new2019;

import android.Manifest;
import android.content.ContentValues;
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
import android.widget.LinearLayout;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.OffDays;
import com.welromex.content.object.Shop;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTasteBookingActivity;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShopContentActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Intent extra key whose value is the shop serialized as JSON; getDetailShop parses it with
     * Gson into the shop field.
     */
    public static String EXTRA_SHOP_JSON = "shop";

    /**
     * Extra keys read in onCreate: the name is shown before the JSON is parsed, the id defaults to
     * 0 when absent, and the picture URL becomes the only slider image when the shop has no
     * picture list.
     */
    public static String SHOP_NAME = "shop_name";
    public static String SHOP_ID = "shop_id";
    public static String SHOP_PICTURE = "shop_picture";

    private String shopName;
    private int shopId;
    private String shopPicture;
    private Shop shop;

    private Menu menu;
    private boolean isBookmark;

    @BindView(R.id.pictures_sliderLayout)
    SliderLayout mSliderPromotionsView;
    @BindView(R.id.custom_indicator)
    PagerIndicator mPagerIndicator;

    @BindView(R.id.id_btn_show_hour)
    LinearLayout btnShowHour;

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
     * Rows with keys NAME and HOUR shown by DialogWorkingHour; mListOffDay is only created when
     * the shop has off days, so otherwise it is still null when the dialog opens.
     */
    private ArrayList<ContentValues> mListHour;
    private ArrayList<ContentValues> mListOffDay;

    private GoogleMap map;
    /**
     * Start point for directions, taken once from GPSTracker in onCreate; showDirection does
     * nothing while it is null.
     */
    private LatLng currentLatLng;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_content);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if (getIntent() != null) {
            shopId = getIntent().getIntExtra(SHOP_ID, 0);
            shopName = getIntent().getStringExtra(SHOP_NAME);
            shopPicture = getIntent().getStringExtra(SHOP_PICTURE);
        }
        // The title is built at click time from shop.timezoneValue, so a timezone of "+7" makes it
        // end in " GMT +7"; it relies on getDetailShop having set shop.
        btnShowHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = NailSpaApplication.getInstance().getStringTranslated("working_hours").concat(" GMT ").concat(shop.timezoneValue);
                DialogWorkingHour dialogWorkingHour = new DialogWorkingHour(ShopContentActivity.this, title, mListHour, mListOffDay);
                dialogWorkingHour.show();
            }
        });


        // Must exist before getDetailShop runs, because showShopDetail appends weekday rows to it;
        // a null list would throw inside showShopDetail and the catch would show the failure
        // dialog instead.
        mListHour = new ArrayList<>();

        isBookmark = false;
        GPSTracker gps = new GPSTracker(this);
        currentLatLng = gps.getPosition();

        // The name from the extra appears first, so the header is filled even if parsing the shop
        // JSON fails.
        showShopShortInfo();
        getDetailShop();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    private void showShopShortInfo() {
        nameTv.setText(shopName);
    }


    /**
     * Any exception here, whether missing extras, bad JSON or a null field read inside
     * showShopDetail, ends in failedToGetDetailShop. The field is assigned before showShopDetail
     * so onMapReady can read it; if parsing yields null, onMapReady returns before placing a
     * marker.
     */
    private void getDetailShop() {
        try {
            shop = new Gson().fromJson(getIntent().getExtras().getString(EXTRA_SHOP_JSON), Shop.class);
             showShopDetail(shop);

        } catch(Exception ex) {
            failedToGetDetailShop();
        }
    }


    /**
     * Yes reruns the parse from the same intent extras, and no closes the screen.
     */
    private void failedToGetDetailShop() {
        DialogInterface.OnClickListener okListener = ( dialog, id) -> getDetailShop();
        DialogInterface.OnClickListener noListener = ( dialog, id) -> finish();
        Utils.showDialogYesNo(this,
            NailSpaApplication.getInstance().getStringTranslated("Sorry"),
            NailSpaApplication.getInstance().getStringTranslatedParse("Failed to get Shop detail. Are you want to try again?"),
            okListener, noListener);
    }

    /**
     * The map is requested first, so the fragment with id map must be in the layout, and
     * onMapReady may run later, after the rest of this method.
     */
    private void showShopDetail(Shop shop) {

        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);

        // Both branches set the same hours prompt; only the status label and its color depend on
        // isClosed.
        if (shop.isClosed) {
            statusTv.setText(NailSpaApplication.getInstance().getStringTranslated("closed").toUpperCase());
            statusTv.setTextColor(ContextCompat.getColor(this, R.color.status_closed));
            timeTv.setText(NailSpaApplication.getInstance().getStringTranslated("show_working_hour"));

        } else {
            statusTv.setText(NailSpaApplication.getInstance().getStringTranslated("open").toUpperCase());
            statusTv.setTextColor(ContextCompat.getColor(this, R.color.status_open));
            timeTv.setText(NailSpaApplication.getInstance().getStringTranslated("show_working_hour"));
        }






        // Falls back to a one-item list holding the SHOP_PICTURE extra when the parsed shop has no
        // pictures.
        List<String> pictures = shop.getPictures();
        if (pictures != null && !pictures.isEmpty()) {
            showPicture(pictures);
        } else {
            showPicture(Collections.singletonList(shopPicture));
        }

        addressTv.setText(shop.getAddress());
        priceTv.setText(shop.getPrice());
        // Joins the shop's distance text and a translated note, giving "<distance> (<from your
        // location>)".
        distanceTv.setText(shop.getDistanceString(true) + " (" + NailSpaApplication.getInstance().getStringTranslatedParse("from your location") + ")");

        if (shop.getTripadvisor_link().isEmpty()) {
            tripButton.setVisibility(View.GONE);
        } else {
            tripButton.setVisibility(View.VISIBLE);
        }

        // The Foody button shows only for a non-null, non-empty link; the tripadvisor check above
        // tests only for emptiness.
        if (shop.foody_link == null || shop.foody_link.isEmpty()) {
            foodyButton.setVisibility(View.GONE);
        } else {
            foodyButton.setVisibility(View.VISIBLE);
        }


        // set opening hour
        if (!TextUtils.isEmpty(shop.getMondayFrom()) && !TextUtils.isEmpty(shop.getMondayTo())) {
            // A day is listed only when both times are non-empty. Each time goes through parseTime
            // and is then reformatted from HH:mm to hh:mm aa, so 09:00 to 18:30 becomes "09:00 AM
            // - 06:30 PM". A parse failure silently drops that day, and the blocks run Monday to
            // Sunday, which sets the order of the rows in the dialog.
            try {
                String fromTime = Utils.parseTime(shop.getMondayFrom());
                String toTime = Utils.parseTime(shop.getMondayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Monday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }
        if (!TextUtils.isEmpty(shop.getTuesdayFrom()) && !TextUtils.isEmpty(shop.getTuesdayTo())) {
            try {
                String fromTime = Utils.parseTime(shop.getTuesdayFrom());
                String toTime = Utils.parseTime(shop.getTuesdayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Tuesday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }
        if (!TextUtils.isEmpty(shop.getWednesdayFrom()) && !TextUtils.isEmpty(shop.getWednesdayTo())) {
            try {
                String fromTime = Utils.parseTime(shop.getWednesdayFrom());
                String toTime = Utils.parseTime(shop.getWednesdayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Wednesday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }
        if (!TextUtils.isEmpty(shop.getThursdayFrom()) && !TextUtils.isEmpty(shop.getThursdayTo())) {
            try {
                String fromTime = Utils.parseTime(shop.getThursdayFrom());
                String toTime = Utils.parseTime(shop.getThursdayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Thursday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }
        if (!TextUtils.isEmpty(shop.getFridayFrom()) && !TextUtils.isEmpty(shop.getFridayTo())) {
            try {
                String fromTime = Utils.parseTime(shop.getFridayFrom());
                String toTime = Utils.parseTime(shop.getFridayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Friday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }
        if (!TextUtils.isEmpty(shop.getSaturdayFrom()) && !TextUtils.isEmpty(shop.getSaturdayTo())) {
            try {
                String fromTime = Utils.parseTime(shop.getSaturdayFrom());
                String toTime = Utils.parseTime(shop.getSaturdayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Saturday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }
        // Sunday is added last, so it is always the final row when present.
        if (!TextUtils.isEmpty(shop.getSundayFrom()) && !TextUtils.isEmpty(shop.getSundayTo())) {
            try {
                String fromTime = Utils.parseTime(shop.getSundayFrom());
                String toTime = Utils.parseTime(shop.getSundayTo());
                String hourValue = String.format(Locale.getDefault(),
                        "%s - %s",
                        Utils.formatDateString(fromTime, "HH:mm", "hh:mm aa"),
                        Utils.formatDateString(toTime, "HH:mm", "hh:mm aa"));
                ContentValues values = new ContentValues();
                values.put("NAME", "Sunday");
                values.put("HOUR", hourValue);
                mListHour.add(values);
            } catch (Exception e) { }
        }


        //load off day
        if (shop.listOffDays.size() > 0) {
            // A fresh list per call, so a repeated showShopDetail does not append to earlier off
            // days.
            mListOffDay = new ArrayList<>();
            for (OffDays item : shop.listOffDays) {
                String fromTime;
                String toTime;
                // Unlike the weekday rows, an off day whose times fail to parse is still listed,
                // using the raw time strings.
                try {
                    fromTime = Utils.formatDateString(Utils.parseTime(item.fromTime), "HH:mm", "hh:mm aa");
                    toTime = Utils.formatDateString(Utils.parseTime(item.toTime), "HH:mm", "hh:mm aa");
                } catch (Exception e) {
                    fromTime = item.fromTime;
                    toTime = item.toTime;
                }
                // Gives "<date>, Offtime: 09:00 AM - 12:00 PM - <description>", with the day of
                // week in the NAME column.
                String hourValue = String.format(Locale.getDefault(),
                        "%s, Offtime: %s - %s - %s",
                        item.date, fromTime, toTime, item.description);
                ContentValues values = new ContentValues();
                values.put("NAME", item.dayOfWeek);
                values.put("HOUR", hourValue);
                mListOffDay.add(values);

            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; a missing or empty phone does nothing.
     */
    @OnClick(R.id.b_call)
    public void call() {
        try {
            if (shop != null && shop.getPhone() != null && !shop.getPhone().isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", shop.getPhone(), null));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only address, name, id, logo and picture into a SaigonTasteShop, passed under the
     * extra key "shop" with request code 1.
     */
    @OnClick(R.id.b_booking)
    public void booking() {
        Intent intent = new Intent(ShopContentActivity.this, SaigonTasteBookingActivity.class);
        SaigonTasteShop simpleShop = new SaigonTasteShop();
        simpleShop.address = shop.address;
        simpleShop.name = shop.name;
        simpleShop.id = shop.id;
        simpleShop.logo = shop.logo;
        simpleShop.picture = shop.picture;
        intent.putExtra("shop", simpleShop);
        startActivityForResult(intent, 1);
    }

    /**
     * A link that URLUtil does not accept as a URL is ignored without feedback; valid ones open in
     * WebViewActivity with the shop name as title.
     */
    @OnClick(R.id.b_trip)
    public void tripadvisor() {
        if (URLUtil.isValidUrl(shop.getTripadvisor_link())) {
            Intent mIntent = new Intent(this, WebViewActivity.class);
            mIntent.putExtra("title", shop.name);
            mIntent.putExtra("url", shop.getTripadvisor_link());
            startActivity(mIntent);
        }
    }

    @OnClick(R.id.b_foody)
    public void foody() {
        if (URLUtil.isValidUrl(shop.foody_link)) {
            Intent mIntent = new Intent(this, WebViewActivity.class);
            mIntent.putExtra("title", shop.name);
            mIntent.putExtra("url", shop.foody_link);
            startActivity(mIntent);
        }
    }

    /**
     * Needs both the device position and the shop position. The URL has the form
     * maps?saddr=1.5,2.5&daddr=3.5,4.5. Because setClassName names the Google Maps activity
     * directly, startActivity throws ActivityNotFoundException when that app is absent.
     */
    @OnClick(R.id.location_view)
    public void showDirection() {
        if (currentLatLng == null || shop == null || shop.getLatLng() == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" +
                currentLatLng.latitude +
                "," +
                currentLatLng.longitude +
                "&daddr=" +
                shop.getLatLng().latitude +
                "," +
                shop.getLatLng().longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Existing slides are removed first, so calling this again replaces the pictures instead of
     * adding to them; each URL becomes one center-cropped slide.
     */
    private void showPicture(List<String> pictures) {
        mSliderPromotionsView.removeAllSliders();
        for (String url : pictures) {
            ImageSliderView imageSliderView = new ImageSliderView(this);
            imageSliderView
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            mSliderPromotionsView.addSlider(imageSliderView);
        }
        setupSlider();
    }

    /**
     * A 6000 ms duration is set, but auto-cycling is stopped, so slides change only when the user
     * swipes; the custom indicator is made visible to show the position.
     */
    private void setupSlider() {
        mSliderPromotionsView.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mSliderPromotionsView.setPresetIndicator(
                SliderLayout.PresetIndicators.Center_Bottom
        );
        mSliderPromotionsView.setCustomAnimation(new DescriptionAnimation());
        mSliderPromotionsView.setDuration(6000);
        mSliderPromotionsView.setCustomIndicator(mPagerIndicator);
        mSliderPromotionsView.stopAutoCycle();
        mPagerIndicator.setVisibility(View.VISIBLE);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Terrain type is used only when the custom color style was not applied.
        if (!Utils.setGoogleMapColor(googleMap, this)) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        // setMyLocationEnabled needs the location permission and throws SecurityException without
        // it, hence the guard around the call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(false);
        }

        // The map is a static preview: no zoom buttons, no location button and no gestures.
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);


        // If the shop failed to parse or has no coordinates, the map stays as configured above
        // with no marker.
        if (shop == null) {
            return;
        }

        LatLng latlon = shop.getLatLng();
        if (latlon == null) {
            return;
        }

        Marker item = googleMap.addMarker(new MarkerOptions()
                .title("")
                .snippet("")
                .position(latlon));

        // The camera center sits 0.0002 degrees north and 0.0022 degrees west of the shop, so the
        // marker appears right of and slightly below the center; a shop at (10.0, 106.0) gives a
        // center of (10.0002, 105.9978) at zoom 16.5.
        LatLng centerMap = new LatLng( latlon.latitude  + 0.0002, latlon.longitude - 0.0022);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerMap, 16.50f));

        // Returning true consumes marker taps, so the map neither shows an info window nor moves
        // the camera.
        googleMap.setOnMarkerClickListener( marker -> true);

    }
}
