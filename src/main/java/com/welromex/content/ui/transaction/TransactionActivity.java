/*
 * Shows the user's transactions between two dates as a paged list. onCreate styles the toolbar and
 * date cards from the app skin and fills the two date labels with one month ago and today. It then
 * wires the list and loads the first page. loadTransaction pages by sending the current list size
 * as the offset: scrolling to the bottom appends rows, while picking a date reloads from scratch.
 * The loading indicator's visibility doubles as the guard against overlapping requests.
 */
package com.welromex.content.ui.transaction;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Skin;
import com.welromex.content.object.Transaction;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionActivity extends AppCompatActivity implements TransactionAdapter.OnItemClickListener {
    /**
     * Page size: each request asks for at most 20 rows, so after a first full page the next
     * request starts at offset 20.
     */
    private static final int NUMBER_EACH_LOAD = 20;

    private RecyclerView rv;
    /**
     * The adapter holds this same list object; it is changed only here, and each change is
     * followed by a notify call on the adapter.
     */
    private List<Transaction> transactionList = new ArrayList<>();
    private TransactionAdapter adapter;
    /**
     * Formats and parses the yyyy-MM-dd text of both date labels, which are the only record of the
     * chosen range.
     */
    private DateFormat df;
    private TextView tvFromDate;
    private TextView tvToDate;
    private AVLoadingIndicatorView avLoading;
    /**
     * Checked before loading more on scroll; while false, reaching the bottom may request another
     * page.
     */
    private boolean hasEnd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this,toolbar, null);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title comes from the launching intent's "title" extra; a missing extra gives a
            // null title.
            if (getIntent()!=null)
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        rv = findViewById(R.id.rv);
        avLoading = findViewById(R.id.av_loading);
        CardView cvFromDate = findViewById(R.id.layout_from_date);
        CardView cvToDate = findViewById(R.id.layout_to_date);
        TextView tvFrom = findViewById(R.id.tv_from);
        TextView tvTo = findViewById(R.id.tv_to);
        tvFromDate = findViewById(R.id.tv_from_date);
        tvToDate = findViewById(R.id.tv_to_date);

        Skin skin = NailSpaApplication.getInstance().getSkin();
        tvFrom.setTextColor(skin.getHeaderFontColor());
        tvTo.setTextColor(skin.getHeaderFontColor());
        tvFromDate.setTextColor(skin.getHeaderFontColor());
        tvToDate.setTextColor(skin.getHeaderFontColor());
        cvFromDate.setCardBackgroundColor(skin.getPrimaryLightColor());
        cvToDate.setCardBackgroundColor(skin.getPrimaryLightColor());

        tvFrom.setText(NailSpaApplication.getInstance().getStringTranslated("from_date"));
        tvTo.setText(NailSpaApplication.getInstance().getStringTranslated("to_date"));

        // Locale.US keeps ASCII digits, so the text can be parsed back in chooseDateFilter and
        // sent in the request whatever the device locale.
        df = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Calendar calendar = Calendar.getInstance();
        tvToDate.setText(df.format(calendar.getTime()));
        // The default range runs from one month back up to today, stored as dates only; the time
        // of day is added when the request is built.
        calendar.add(Calendar.MONTH, -1);
        tvFromDate.setText(df.format(calendar.getTime()));

        adapter = new TransactionAdapter(transactionList);
        adapter.setOnItemClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down. The GONE
                // check skips the request while one is running, because every request shows the
                // indicator.
                if (!recyclerView.canScrollVertically(1) && !hasEnd) {
                    if (avLoading.getVisibility() == View.GONE)
                        loadTransaction(true);
                }
            }
        });

        cvFromDate.setOnClickListener(v -> {
            // Date changes are blocked during a request, so a reload cannot start alongside a
            // running one and mix both results into the list.
            if (avLoading.getVisibility() != View.VISIBLE)
                chooseDateFilter(tvFromDate);
        });
        cvToDate.setOnClickListener(v -> {
            if (avLoading.getVisibility() != View.VISIBLE)
                chooseDateFilter(tvToDate);
        });

        // First page, with an empty list and the indicator at the top.
        loadTransaction(false);
    }

    /**
     * Requests one page for the range in the labels. With loadMore false the list is emptied
     * first, so the offset sent is 0 and the results replace what was shown. With loadMore true
     * the offset is the current size, so the rows are appended.
     */
    private void loadTransaction(boolean loadMore) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avLoading.getLayoutParams();
        // A fresh load pins the indicator to the top of the list, and a load-more pins it to the
        // parent's bottom, near the rows being added. Each branch removes the other branch's rule
        // so the two never apply together.
        if (!loadMore){
            transactionList.clear();
            adapter.notifyDataSetChanged();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, rv.getId());
        }else{
            layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        avLoading.setVisibility(View.VISIBLE);
        // The labels hold dates only, so each end is widened to its first or last second to
        // include both end days; one chosen day yields 00:00:00 to 23:59:59 of that day.
        String fromDate = tvFromDate.getText().toString().concat(" 00:00:00");
        String todate = tvToDate.getText().toString().concat(" 23:59:59");
        // transactionList.size() is the offset, so the page requested follows the rows already
        // shown.
        RetrofitAPI.getInstance(this)
                .getListTransaction(APIs.getApplicationId(this),
                        NailSpaApplication.getInstance().getUser_2().getId(),
                        fromDate, todate,
                        transactionList.size(),
                        NUMBER_EACH_LOAD)
                .enqueue(new Callback<Transaction.Response>() {
                    @Override
                    public void onResponse(Call<Transaction.Response> call, Response<Transaction.Response> response) {
                        // The indicator is hidden before the destroyed check, which reopens the
                        // scroll and date guards.
                        avLoading.setVisibility(View.GONE);
                        if (isDestroyed())
                            return;

                        // A missing body, success false or null data leaves the list unchanged and
                        // shows no message.
                        if (response.body() != null && response.body().success && response.body().data!=null){
                            // The old size is read before addAll so the insert notice covers
                            // exactly the new rows; 20 existing rows plus 15 new ones notify
                            // positions 20 to 34.
                            int oldSizeList = transactionList.size();
                            int numberNewItem = response.body().data.size();

                            transactionList.addAll(response.body().data);
                            adapter.notifyItemRangeInserted(oldSizeList, numberNewItem);
                        }
                    }

                    @Override
                    public void onFailure(Call<Transaction.Response> call, Throwable t) {
                        // A cancelled call or a destroyed activity returns early, and the
                        // indicator then stays as it was.
                        if (isDestroyed() || call.isCanceled())
                            return;
                        t.printStackTrace();
                        avLoading.setVisibility(View.GONE);
                        new AlertDialog.Builder(TransactionActivity.this)
                                .setTitle(NailSpaApplication.getInstance().getStringTranslated("error"))
                                .setMessage(NailSpaApplication.getInstance().getStringTranslated("lost_connect_touch_to_reload"))
                                .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), (dialog, which) -> {
                                    // Retry always reloads from offset 0 and discards rows already
                                    // shown, even when the failed request was a load-more.
                                    loadTransaction(false);
                                })
                                .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), (dialog, which) -> {

                                })
                                .show();
                    }
                });
    }

    /**
     * Opens a date picker set to the date shown in tv; picking a date writes it back to tv and
     * reloads from scratch.
     */
    private void chooseDateFilter(TextView tv) {
        Date currentDate;
        try {
            currentDate = df.parse(tv.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            // If the label text cannot be parsed, no picker is shown.
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            Calendar selectCalendar = Calendar.getInstance();
            // Calendar months are zero-based, and the picker was given a zero-based month, so
            // monthOfYear is used without an offset.
            selectCalendar.set(year, monthOfYear, dayOfMonth);
            tv.setText(df.format(selectCalendar.getTime()));
            loadTransaction(false);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId()== android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(Transaction item) {

    }
}
