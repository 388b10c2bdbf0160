/*
 * Shows one Service passed as an Intent extra: its picture, name, price, HTML content and a
 * quantity counter, plus a bookmark toggle in the options menu and a buy button. The quantity is
 * changed on the Service object itself. buyNow merges that object into the application-wide
 * mListProductOrderDB and then opens SaigonTastePurchaseActivity. Bookmarks live in the
 * application's mBookmarks list and are also sent to the server, with both the server replies and
 * any failures ignored. The activity finishes at once if the extra is missing.
 */
package com.welromex.content.ui.saigontaste.newui.productdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTastePurchaseActivity;
import com.welromex.content.ui.saigontaste.newui.bookmark.Bookmark;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "service" extra. If it is null, onCreate finishes the activity and skips the
     * remaining setup.
     */
    private Service service;

    private ImageView iv;
    private TextView tvName, tvPrice, tvNumber;
    private WebView webView;
    private ImageButton bDecrease, bIncrease;
    private Button bBuy;

    private Menu menu;
    /**
     * Set to false in onCreate, then to true in onCreateOptionsMenu if mBookmarks holds this
     * product's id. The menu item flips it.
     */
    private boolean isBookmark;

    public static Intent newInstance(Context context, Service service) {
        Intent intent = new Intent(context, SaigonTasteProductDetailActivity.class);
        // Service must be Parcelable, because onCreate reads it back with getParcelableExtra.
        intent.putExtra("service", service);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saigon_taste_product_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        service = getIntent().getParcelableExtra("service");
        iv = findViewById(R.id.iv);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvNumber = findViewById(R.id.tv_number);
        webView = findViewById(R.id.web_view);
        bDecrease = findViewById(R.id.b_decrease);
        bIncrease = findViewById(R.id.b_increase);
        bBuy = findViewById(R.id.b_buy);
        isBookmark = false;

        if (service == null) {
            finish();
        } else {
            getSupportActionBar().setTitle(service.getName());
            if (URLUtil.isValidUrl(service.getPicture())) {
                Picasso.get().load(service.getPicture()).into(iv);
            }
            tvName.setText(service.getName());
            tvNumber.setText(String.valueOf(service.getCountSelected()));

            // The screen shows getNewPrice, formatted and followed by the currency unit.
            String price = Utils.formatNumber(service.getNewPrice()) + " " + NailSpaApplication.getInstance().mCurrencyUnit;
            tvPrice.setText(price);

            if (service.getContentHTML() != null) {
                // The HTML is loaded as inline data with no base URL, and is skipped when null.
                webView.loadDataWithBaseURL(null, service.getContentHTML(), "text/html", "utf-8", null);
            }

            iv.setOnClickListener(this);
            bDecrease.setOnClickListener(this);
            bIncrease.setOnClickListener(this);
            bBuy.setOnClickListener(this);

            bBuy.setText(NailSpaApplication.getInstance().getStringTranslated("buy_now"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_bookmark:
                // The icon is flipped first. setBookmark then uses the new state to update both
                // the local list and the server.
                isBookmark = !isBookmark;
                if (isBookmark) {
                    item.setIcon(com.welromex.saigontaste.R.drawable.ic_bookmark_fill);
                } else {
                    item.setIcon(com.welromex.saigontaste.R.drawable.ic_bookmark_outline);
                }
                setBookmark();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.saigontaste_product_detail, menu);
        this.menu = menu;

        for (Bookmark b : NailSpaApplication.getInstance().mBookmarks) {
            // Matches by product id, and the first match fills the icon of the menu's first item.
            if (b.product_id == service.getId()) {
                menu.getItem(0).setIcon(com.welromex.saigontaste.R.drawable.ic_bookmark_fill);
                isBookmark = true;
                break;
            }
        }

        return true;
    }

    private void setBookmark() {
        if (!isBookmark) {
            // Removes the first local entry with this id. The loop breaks right after the removal,
            // so the for-each never steps on after the list has changed.
            for (Bookmark b : NailSpaApplication.getInstance().mBookmarks) {
                if (b.product_id == service.getId()) {
                    NailSpaApplication.getInstance().mBookmarks.remove(b);
                    break;
                }
            }
            // The local removal has already happened, so it stands whatever the server replies.
            // The user id comes from getUser_2().
            RetrofitAPI.getInstance(this).removeBookmarkProduct(APIs.getApplicationId(this), service.getId(), NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                }
            });
            return;
        }
        RetrofitAPI.getInstance(this).submitBookmarkProduct(APIs.getApplicationId(this), service.getId(), NailSpaApplication.getInstance().getUser_2().getId()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

            }
        });

        // add to the local list if not already there
        for (Bookmark b : NailSpaApplication.getInstance().mBookmarks) {
            // Keeps at most one local entry per product id.
            if (b.product_id == service.getId()) {
                return;
            }
        }

        Bookmark bookmark = new Bookmark();
        bookmark.product_id = service.getId();
        bookmark.product_name = service.getName();
        bookmark.product_description = service.getContentHTML();
        // Stores the base price from getPrice, while the screen shows getNewPrice. The description
        // holds the HTML content.
        bookmark.product_price = service.getPrice();
        bookmark.product_picture = service.getPicture();
        // The creation time is the current date, formatted as a string.
        bookmark.created = Utils.formatDateString(new Date());
        NailSpaApplication.getInstance().mBookmarks.add(bookmark);
    }

    private void showImageFullScreen() {
        // Needs both a name and a valid picture URL; otherwise a tap on the image does nothing.
        if (service.getName() != null && URLUtil.isValidUrl(service.getPicture())) {
            ImageModel imageModel = new ImageModel();
            imageModel.setCaption(service.getName());
            imageModel.setUrl(service.getPicture());
            ArrayList<ImageModel> list = new ArrayList<>();
            list.add(imageModel);
            Intent intent = new Intent(this, PhotoDetailActivity.class);
            intent.putParcelableArrayListExtra("data", list);
            // A one-image list, opened at index 0.
            intent.putExtra("position", 0);
            startActivity(intent);
        }
    }

    private void buyNow(Service service) {
        // A purchase screen still open from earlier is closed through its static reference before
        // a new one starts.
        if (SaigonTastePurchaseActivity.mSaigonTastePurchaseActivity != null) {
            SaigonTastePurchaseActivity.mSaigonTastePurchaseActivity.finish();
        }

        // Merges by id. Example: with [A, B], buying B sets B's count. Buying C finds no match,
        // reaches the last index i = 1 and appends C. An empty list gets the service appended
        // directly.
        if (NailSpaApplication.getInstance().mListProductOrderDB.size() > 0) {
            for (int i = 0; i < NailSpaApplication.getInstance().mListProductOrderDB.size(); i++) {
                Service s = NailSpaApplication.getInstance().mListProductOrderDB.get(i);
                if (service.getId() == s.getId()) {
                    s.setCountSelected(service.getCountSelected());
                    break;
                } else {
                    if (i == NailSpaApplication.getInstance().mListProductOrderDB.size() - 1) {
                        NailSpaApplication.getInstance().mListProductOrderDB.add(service);
                        break;
                    }
                }
            }
        } else {
            NailSpaApplication.getInstance().mListProductOrderDB.add(service);
        }

        startActivity(new Intent(this, SaigonTastePurchaseActivity.class));
        // This screen closes, so going back from the purchase screen doesn't return here.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv:
                showImageFullScreen();
                break;
            case R.id.b_decrease:
                // The count is kept on the Service itself, which buyNow later places in the order
                // list. The label re-reads the count after each change.
                service.downCountSelected();
                tvNumber.setText(String.valueOf(service.getCountSelected()));
                break;
            case R.id.b_increase:
                service.upCountSelected();
                tvNumber.setText(String.valueOf(service.getCountSelected()));
                break;
            case R.id.b_buy:
                buyNow(service);
                break;
        }
    }
}
