/*
 * Lists the signed-in user's member cards and opens a detail screen for the card that is tapped.
 * On create it wires a RecyclerView adapter to a list it owns, then fetches the cards through
 * Retrofit; the reload menu item repeats that fetch. Results are written into the same list object
 * the adapter holds. The tapped card and the live activity instance are also published through
 * static fields.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardInfoActivity extends BaseActivity {

    /**
     * Set on each tap before the detail screen starts, so it holds the last card chosen; nothing
     * here clears it.
     */
    public static CardInfo.CardItem mCardItemSelected;

    @BindView(R.id.lv_cards_id)
    RecyclerView mRecyclerView;

    private CardItemAdapter mCardItemAdapter;

    private List<CardInfo.CardItem> cardList;

    /**
     * Points at the most recently created instance, and only that same instance resets it in
     * onDestroy.
     */
    public static CardInfoActivity mCardInfoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("member_card_info"));
        }

        mCardInfoActivity = this;
        cardList = new ArrayList<>();
        // The adapter keeps this exact list object, so later updates must change its contents in
        // place rather than assign a new list.
        mCardItemAdapter = new CardItemAdapter(cardList, new CardItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CardInfo.CardItem mCardItem) {
                mCardItemSelected = mCardItem;
                Intent intent = new Intent(CardInfoActivity.this, CardDetailActivity.class);
                // CardItem is Serializable, so the whole card travels in the intent under the
                // "CARD_ITEM" key as well as in the static field.
                intent.putExtra("CARD_ITEM", mCardItem);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mCardItemAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        getListMemberCard(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_reload) {
            getListMemberCard(true);
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Without this check, an older instance destroyed after a newer one was created would wipe
        // the newer instance's reference.
        if (mCardInfoActivity == this) {
            mCardInfoActivity = null;
        }
        super.onDestroy();
    }

    /**
     * showProgress controls both showing the progress dialog and dismissing it after a response.
     */
    private void getListMemberCard(final boolean showProgress)
    {
        if(showProgress){
            showProgressDialog();
        }
        // Sends the current user's id as a string. The request runs asynchronously, and Retrofit
        // delivers the callback on the main thread.
        RetrofitAPI.getInstance(this).getListMemberCard(String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()))
                .enqueue(new Callback<CardInfo>() {
                    @Override
                    public void onResponse(Call<CardInfo> call, Response<CardInfo> response) {
                        if(showProgress){
                            // The dialog closes 850 ms after the response arrives rather than at
                            // once. This delay is scheduled even when the body turns out to be
                            // null below.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                }
                            }, 850);
                        }
                        CardInfo cardInfo = response.body();
                        // A missing body, as with an error HTTP status, leaves the current list
                        // and adapter untouched.
                        if (cardInfo == null) {
                            return;
                        }
                        if (cardInfo.success) {
                            // Clearing before adding replaces the old cards on each reload instead
                            // of appending duplicates.
                            cardList.clear();
                            cardList.addAll(response.body().mCardItems);
                            mCardItemAdapter.notifyDataSetChanged();
                        } else {
                            showDialogOK(getString(com.carousel.R.string.app_name), response.body().errors, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CardInfo> call, Throwable t) {
                        Log.d("xx", call.toString());
                        // On failure the dialog closes immediately, with no delay, and the user
                        // sees no message.
                        if (showProgress) {
                            dismissProgressDialog();
                        }
                    }
                });
    }
}
