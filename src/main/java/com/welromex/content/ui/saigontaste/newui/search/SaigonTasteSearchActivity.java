/*
 * Shows a search screen that starts with the application's popular searches and switches to server
 * results as the user types. Each text change of two or more characters restarts a 300 ms timer.
 * Its task calls searchByKeyword, which posts a multipart form through Retrofit and, after the
 * reply, refills the working list in place and notifies the adapter. Deleting the last character
 * or tapping the close button cancels any pending timer and restores the popular list. Tapping a
 * row opens either a shop detail screen or a product detail screen, depending on the row's element
 * type.
 */
package com.welromex.content.ui.saigontaste.newui.search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.SearchAdapter;
import com.welromex.content.object.SearchResult;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;
import com.welromex.content.ui.saigontaste.newui.productdetail.SaigonTasteProductDetailActivity;
import com.welromex.content.ui.saigontaste.newui.shop.ShopDetailActivity;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteSearchActivity extends BaseActivity {
    @BindView(R.id.id_search)
    SearchView mSearchView;

    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    @BindView(R.id.lv_search_id)
    ListView mListView;

    /**
     * Shared list owned by the application instance. It is only read here and copied into
     * searchingProductList, so clearing the working list never empties it.
     */
    private List<SearchingProduct> popularProductList = null;
    /**
     * The adapter was given this instance, so every refresh clears and refills it in place and
     * then calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<SearchingProduct> searchingProductList = null;
    private SearchAdapter mSearchAdapter;
    /**
     * Pending debounce timer, null until the first query of two or more characters. It is
     * cancelled before each reschedule and on every reset to the popular list.
     */
    private Timer timer;
    private EditText searchEditText;
    /**
     * Replaced in onCreate by the CITY_ID_SELECTED extra, which may be null; searchByKeyword sends
     * an empty string in that case.
     */
    private String mCityId = new String();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saigon_taste_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("search"));

        Intent intent = getIntent();
        mCityId = intent.getStringExtra("CITY_ID_SELECTED");
        // Start by showing the popular searches
        popularProductList = NailSpaApplication.getInstance().mPopularSearchList;
        searchingProductList = new ArrayList<SearchingProduct>();
        searchingProductList.addAll(popularProductList);

        mSearchAdapter = new SearchAdapter(this, searchingProductList);
        mListView.setAdapter(mSearchAdapter);

        // Click positions map straight into searchingProductList, so a click reads the list as
        // currently shown. Rows whose element_type is SHOP, in any letter case, open the shop
        // screen. All others, including a null type, are turned into a Service for the product
        // screen.
        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            SearchingProduct item = searchingProductList.get(i);

            if (item.element_type != null && item.element_type.equalsIgnoreCase("SHOP")) {
                Intent intentDetailShop = new Intent(this, ShopDetailActivity.class);
                intentDetailShop.putExtra(ShopDetailActivity.SHOP_NAME, item.name);
                // A missing shop_id is passed as 0 instead of being parsed.
                intentDetailShop.putExtra(ShopDetailActivity.SHOP_ID, item.shop_id == null ? 0 : Integer.parseInt(item.shop_id));
                intentDetailShop.putExtra(ShopDetailActivity.SHOP_PICTURE, item.picture);
                startActivity(intentDetailShop);
            } else {
                Service service = item.toService();

                Intent detail = new Intent(this, SaigonTasteProductDetailActivity.class);
                detail.putExtra("service", service);

                startActivity(detail);
            }
        });

        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("search"));

        // Tints the indeterminate spinner with a MULTIPLY colour filter.
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, android.graphics.PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String inputedText) {
                // Shorter input schedules nothing, so a single character never reaches the server.
                // Example: typing p, h, o schedules a search at 'ph', then cancels it and
                // schedules again at 'pho'. Only 'pho' is sent if typing then pauses for 300 ms.
                if (inputedText.length() >= 2) {
                    // Debounce: restart the delay on every change
                    if (timer != null) timer.cancel();

                    timer = new Timer();
                    // The TimerTask runs on the Timer's own thread, not the UI thread, which is
                    // why searchByKeyword switches back with runOnUiThread before touching the
                    // spinner.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // start searching
                            searchByKeyword(inputedText, mCityId);
                        }
                    }, 300);
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restore the popular list once the last character has been deleted
                if (before - count == 1 && TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    if (timer != null) timer.cancel();
                    searchEditText.setText("");
                    searchEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("search"));
                    mSearchView.clearFocus();
                    searchingProductList.clear();
                    searchingProductList.addAll(popularProductList);
                    mSearchAdapter.notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        // Does the same reset as deleting the last character, including cancelling a search still
        // waiting on the timer so no request is sent.
        View searchCloseButton = mSearchView.findViewById(R.id.search_close_btn);
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) timer.cancel();
                searchEditText.setText("");
                searchEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("search"));
                mSearchView.clearFocus();
                searchingProductList.clear();
                searchingProductList.addAll(popularProductList);
                mSearchAdapter.notifyDataSetChanged();
            }
        });

        // Opens the search field expanded rather than as an icon, then clears the focus that
        // expanding requests so the screen does not start with the field focused.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
    }


    /**
     * Called from the debounce timer's thread. Shows the spinner on the UI thread, then sends
     * app_id, keyword and city_id as a multipart form and waits asynchronously for the reply.
     */
    private void searchByKeyword(String keyword, String city_id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressSearching.setVisibility(View.VISIBLE);
            }
        });
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("keyword", keyword);
        builder.addFormDataPart("city_id", TextUtils.isEmpty(city_id) ? "" : city_id);

        Call<SearchResult> searchCall = RetrofitAPI.getInstance(this).searchAllByKeyword(builder.build());
        searchCall.enqueue(new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, final Response<SearchResult> response) {
                // Hides the spinner and applies the results 500 ms after the reply arrives,
                // through a Handler bound to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.GONE);
                        // A failed HTTP status, a false success flag or an answer for a keyword no
                        // longer in the field leaves the current list on screen. Only the spinner
                        // is hidden.
                        if (response.isSuccessful() && response.body().success
                                && keyword.equals(mSearchView.getQuery().toString())) {
                            searchingProductList.clear();
                            // Replaces the whole list, so no popular entries remain next to the
                            // results.
                            searchingProductList.addAll(response.body().mListSearchResponse);
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {
                // A network failure only hides the spinner; the list and the query stay as they
                // were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.GONE);
                    }
                });
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSearchView.clearFocus();
    }
}
