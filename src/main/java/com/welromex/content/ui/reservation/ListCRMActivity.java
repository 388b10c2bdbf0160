/*
 * Lists the CRM threads that belong to the signed-in user. onCreate wires row taps and the
 * floating button to CRMActivity, then loads the list through reloadCRMList, which always asks for
 * the first page of up to LENGTH threads of types 4 and 6. Results go into mReservations, which
 * the adapter reads directly, so showList only has to notify the adapter and toggle the empty
 * label. The screen registers itself as the application's current activity only while it is
 * resumed. Coming back from CRMActivity with RESULT_OK triggers another load.
 */
package com.welromex.content.ui.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CRMBusinessAdapter;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.CRMBusinessActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's CRM threads (reservation types 4 and 6), newest first as the server sends
 * them. A row opens CRMActivity on that thread; the button starts a new one. A CRM push reloads
 * the open list through reloadCRMList.
 */
public class ListCRMActivity extends AppCompatActivity {
    /**
     * This request code is shared with CRMBusinessActivity. onActivityResult does not check
     * request codes, so any RESULT_OK reloads the list.
     */
    private static final int REQUEST_OPEN = CRMBusinessActivity.REQUEST_CANCEL;
    private static final int REQUEST_CREATE = 12;
    /**
     * Page size; reloadCRMList always requests offset 0 with this length.
     */
    private static final int LENGTH = 30;

    private ListView mListView;
    private TextView mEmptyTextView;
    /**
     * This is the same list instance the adapter was given. It is cleared and refilled, never
     * replaced, so the adapter keeps seeing the current data.
     */
    private final List<Reservation> mReservations = new ArrayList<>();
    private CRMBusinessAdapter mAdapter;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_crm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        mTitle = getIntent().getStringExtra("title");
        // The "CRM" fallback is used for the toolbar, the empty message and the title of a new
        // thread.
        if (mTitle == null) mTitle = "CRM";
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mTitle);
        }
        mListView = findViewById(R.id.crm_listView);
        mEmptyTextView = findViewById(R.id.empty_textView);
        // The translated "no_x_found" pattern gets the title in its %s slot.
        mEmptyTextView.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("no_x_found"), mTitle));
        mAdapter = new CRMBusinessAdapter(this, mReservations);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Reservation reservation = mReservations.get(position);
            Intent intent = new Intent(this, CRMActivity.class);
            intent.putExtra("title", reservation.getSubject());
            intent.putExtra(CRMBusinessActivity.EXTRA_IS_OPEN, true);
            // The thread is serialized with the same date format CRMActivity parses it with; if
            // the two formats differ, the dates do not survive the round trip.
            intent.putExtra(CRMBusinessActivity.EXTRA_OBJECT,
                    new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(reservation));
            startActivityForResult(intent, REQUEST_OPEN);
        });
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(this, CRMActivity.class);
            intent.putExtra("title", mTitle);
            // False makes CRMActivity build an empty type 4 reservation instead of reading a JSON
            // thread.
            intent.putExtra(CRMBusinessActivity.EXTRA_IS_OPEN, false);
            startActivityForResult(intent, REQUEST_CREATE);
        });
        // The listeners are wired first, but without a signed-in user the screen closes before any
        // load, because reloadCRMList reads the user's id.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            finish();
            return;
        }
        reloadCRMList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and cleared in onPause, so code that reaches the current
        // activity never gets this screen once it is in the background.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CRMActivity.finish always sets RESULT_OK, so leaving a thread or a new thread refreshes
        // the list.
        if (resultCode == RESULT_OK) reloadCRMList();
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
     * Loads the first page again; may be called from the messaging thread.
     */
    public void reloadCRMList() {
        // The request is started through runOnUiThread so this method can be called from any
        // thread. The types are sent as the string "4,6".
        runOnUiThread(() -> RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(this),
                NailSpaApplication.getInstance().getUser_2().getId(), String.format(Locale.getDefault(), "%d,%d", 4, 6), 0, LENGTH)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The list is cleared before the response is checked. An HTTP error, a
                        // false success flag or a parse error therefore leaves it empty, and the
                        // empty label shows.
                        mReservations.clear();
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The raw body is read as a string and parsed with org.json for
                                // the success flag. The "data" array is then turned back into text
                                // and parsed by Gson into Reservation objects, using the same date
                                // format as the rest of the screen.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getBoolean("success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    Type type = new TypeToken<List<Reservation>>() {
                                    }.getType();
                                    List<Reservation> list = gson.fromJson(jsonArray.toString(), type);
                                    if (list != null) mReservations.addAll(list);
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                        showList();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure does not clear the list, so the previous threads stay
                        // on screen.
                        showList();
                    }
                }));
    }

    private void showList() {
        // The adapter is notified first, and then the empty label is shown only when no thread is
        // left.
        mAdapter.notifyDataSetChanged();
        mEmptyTextView.setVisibility(mReservations.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
