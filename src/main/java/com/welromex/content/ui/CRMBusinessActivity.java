/*
 * Shows a paged list of reservation records fetched from the server, with a search panel that
 * filters by a customer picked from suggestions and by a from/to date range. onCreate binds the
 * views, wires the listeners and loads page 0. Every load goes through getCRMList, whose async
 * callback refills mReservations through showReservations and sizes the page strip through
 * showPaging. The date fields open a picker whose result lands in onDateSet, routed by
 * mCurrentSelectFromDate, which is set just before the picker shows. Opening a row or the create
 * screen starts CRMActivity for a result, and onActivityResult then removes the cancelled row by
 * index or reloads page 0.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CRMBusinessAdapter;
import com.welromex.content.adapter.CustomerAutoCompleteAdapter;
import com.welromex.content.adapter.PagingsAdapter;
import com.welromex.content.object.CustomerList;
import com.welromex.content.object.Reservation;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CRMBusinessActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    public static final String EXTRA_OBJECT = "reservation_json";
    public static final String EXTRA_IS_OPEN = "is_open";
    /**
     * Extra holding the list position of an opened row, read back in onActivityResult to remove
     * that row from mReservations.
     */
    public static final String CANCEL_INDEX = "cancel_index";
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    public static final int REQUEST_CANCEL = 1;
    /**
     * Page size: the limit sent with every request, the divisor that turns total_data into a page
     * count, and the multiplier that turns a page number into a start offset.
     */
    public static final int LENGTH_LOAD_MORE = 15;
    /**
     * Request code for the create screen, kept distinct from REQUEST_CANCEL so onActivityResult
     * can tell the two results apart.
     */
    private static final int REQUEST_CREATE_OK = 12;
    @BindView(R.id.crm_listView)
    ListView mCRMListView;
    @BindView(R.id.paging_recyclerView)
    RecyclerView mPagingRecyclerView;
    @BindView(R.id.customer_editText)
    AutoCompleteTextView mCustomerAutoCompleteTextView;
    @BindView(R.id.customer_label)
    TextView mCustomerLabel;
    @BindView(R.id.from_date_label)
    TextView mFromDateLabel;
    @BindView(R.id.to_date_label)
    TextView mToDateLabel;
    @BindView(R.id.from_date_textView)
    EditText mFromDateEditText;
    @BindView(R.id.to_date_textView)
    EditText mToDateEditText;
    @BindView(R.id.search_button)
    Button mSearchButton;
    @BindView(R.id.search_view)
    View mSearchView;
    @BindView(R.id.header_view)
    View mHeaderView;
    @BindView(R.id.no_crm_textView)
    TextView mNoCRMTextView;
    private CustomerAutoCompleteAdapter mAdapter;
    private Menu mMenu;
    private boolean isSearchShowing = false;
    /**
     * Which date field the next onDateSet fills; showDatePicker sets it right before the dialog
     * opens.
     */
    private boolean mCurrentSelectFromDate = true;
    private List<Reservation> mReservations = new ArrayList<>();
    private CRMBusinessAdapter mCRMBusinessAdapter;
    /**
     * user_id of the customer picked from the suggestion list; 0 means no customer filter, and
     * typing in the box without picking a suggestion never changes it.
     */
    private int mCustomerSelected = 0;
    /**
     * Height of the page strip saved before it is collapsed to 0, so showPaging can restore it; 0
     * means nothing has been saved yet.
     */
    private int mCurrentPagerHeight = 0;
    private PagingsAdapter mPagingsAdapter;
    private ACProgressFlower mACProgressFlower;
    /**
     * True once a filtered search has run, so closing the search panel knows it must reload the
     * unfiltered list.
     */
    private boolean isSearching = false;
    /**
     * Screen title; it also fills the no-results message and is passed on to CRMActivity.
     */
    private String mNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmbusiness);

        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // mNameString is only assigned inside this action-bar block, so without an action bar
            // it stays null.
            if (getIntent() != null) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            } else {
                //use default
                mNameString = getString(R.string.mobile_crm);
            }
        }
        intWidgets();

        // Runs after mNameString is set because the no-results text is formatted with it.
        translateAndInitWidgets();

        // First load runs with every search field empty, so getCRMList takes its unfiltered
        // branch.
        getCRMList(0);

        FloatingActionButton fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(view -> createCRMActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_business, menu);
        // Kept so showSearchView can swap the search item's icon later.
        mMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                showSearchView();
                return true;
            case R.id.action_reload:
                reloadFromFirstPage();
                return true;
            case android.R.id.home:
                CRMBusinessActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CANCEL) {
                // -1 marks a missing index; the second read, with default 0, only runs once the
                // extra is known to exist. The index points into mReservations as it was when the
                // row was opened.
                if (intent != null && intent.getIntExtra(CANCEL_INDEX, -1) != -1) {
                    mReservations.remove(intent.getIntExtra(CANCEL_INDEX, 0));
                    mCRMBusinessAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CREATE_OK) {
                // A missing success extra counts as success because the default here is true.
                if (intent != null && intent.getBooleanExtra("success", true)) {
                    reloadFromFirstPage();
                }
            }
        }
    }

    /**
     * Reloads page 0. Old rows are cleared at once so they don't stay visible while the reload is
     * in flight.
     */
    private void reloadFromFirstPage() {
        mReservations.clear();
        if (mCRMBusinessAdapter != null) {
            mCRMBusinessAdapter.notifyDataSetChanged();
        }
        // The page highlight is reset before the request so the strip shows page 0 while the
        // reload is running.
        setCurrentPager(0);
        getCRMList(0);
    }

    private void translateAndInitWidgets() {
        mSearchButton.setText(NailSpaApplication.getInstance().getStringTranslated("search"));
        mToDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("to_date"));
        mFromDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("from_date"));
        mCustomerLabel.setText(NailSpaApplication.getInstance().getStringTranslated("customer"));
        mNoCRMTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("no_x_found"), mNameString));

        // The picker opens when the field gains focus; an existing yyyy-MM-dd value preselects
        // that day, and an empty field starts at today.
        mFromDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!mFromDateEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(true, Utils.getDate(mFromDateEditText.getText().toString(), "yyyy-MM-dd"));
                } else {
                    showDatePicker(true, null);
                }
            }
        });

        mToDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!mToDateEditText.getText().toString().trim().isEmpty()) {
                    showDatePicker(false, Utils.getDate(mToDateEditText.getText().toString(), "yyyy-MM-dd"));
                } else {
                    showDatePicker(false, null);
                }
            }
        });

        mCRMListView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions past the end of mReservations are ignored, so only real reservation rows
            // open a detail screen.
            if (position < mReservations.size()) {
                showDetailCRM(position);
            }
        });
    }

    private void createCRMActivity() {
        // Without a network the create screen is not opened; a dialog titled with the company name
        // explains why.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        } else {
            Intent intent = new Intent(this, CRMActivity.class);
            intent.putExtra("title", mNameString);
            // false here and true in showDetailCRM, which lets CRMActivity tell creating a record
            // from opening one.
            intent.putExtra(EXTRA_IS_OPEN, false);
            startActivityForResult(intent, REQUEST_CREATE_OK);
        }
    }

    private void showDetailCRM(int i) {
        Intent intent = new Intent(this, CRMActivity.class);
        intent.putExtra("title", mReservations.get(i).mName);
        intent.putExtra(EXTRA_IS_OPEN, true);
        // Serialized with the same date format getCRMList uses to parse responses, so the date
        // fields round-trip.
        intent.putExtra(EXTRA_OBJECT, new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(mReservations.get(i)));
        intent.putExtra("email", mReservations.get(i).mEmail);
        // The position travels with the request so a cancel result can remove the matching row.
        intent.putExtra(CANCEL_INDEX, i);
        startActivityForResult(intent, REQUEST_CANCEL);
    }

    /**
     * Builds and shows the date dialog for one field. A non-null dateSelect preselects that day
     * and wraps the title in edit_x; null starts the dialog at today.
     */
    private void showDatePicker(boolean isFromDateSelect, Date dateSelect) {
        String title = NailSpaApplication.getInstance().getStringTranslated((isFromDateSelect ? "from_date" : "to_date"));
        Calendar calendar = Calendar.getInstance();
        if (dateSelect != null) {
            calendar.setTime(dateSelect);
            title = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("edit_x"), title);
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setCancelText(R.string.cancel);
        datePickerDialog.setTitle(title);
        datePickerDialog.setCancelable(true);

        // For the to-date the earliest choice is the current from-date, or today when from-date is
        // empty; the from-date picker gets no minimum.
        Calendar minDate = Calendar.getInstance();
        if (!mFromDateEditText.getText().toString().trim().isEmpty())
            minDate.setTime(Utils.getDate(mFromDateEditText.getText().toString().trim(), "yyyy-MM-dd"));
        if (!isFromDateSelect) {
            datePickerDialog.setMinDate(minDate);
        }

        // Set just before showing because onDateSet reads it to decide which field receives the
        // picked date.
        mCurrentSelectFromDate = isFromDateSelect;
        datePickerDialog.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    /**
     * Toggles the search panel. Opening it shows the fields and focuses the customer box; closing
     * it clears every filter and reloads only when a search had run.
     */
    private void showSearchView() {
        if (!isSearchShowing) {
            isSearchShowing = true;
            if (mMenu != null) {
                // The menu item at index 1 gets the close icon while the panel is open and the
                // search icon again when it closes.
                mMenu.getItem(1).setIcon(com.welromex.saigontaste.R.drawable.ic_cancel_white_none_border);
            }

            mSearchView.setVisibility(View.VISIBLE);
            mCustomerAutoCompleteTextView.requestFocus();
        } else {
            //clear all info
            isSearchShowing = false;
            if (mMenu != null) {
                mMenu.getItem(1).setIcon(com.welromex.saigontaste.R.drawable.ic_search_white);
            }

            mSearchView.setVisibility(View.GONE);

            //clear value
            mCustomerSelected = 0;
            mCustomerAutoCompleteTextView.setText("");
            mFromDateEditText.setText("");
            mToDateEditText.setText("");

            // Only reload when a filtered search actually ran; opening and closing the panel
            // without searching keeps the current list.
            if (isSearching) {
                //default search
                setCurrentPager(0);
                getCRMList(0);
                isSearching = false;
            }
        }
    }

    @OnClick(R.id.search_button)
    public void searchAction() {
        // A search needs a picked customer or at least one date; text typed into the customer box
        // without picking a suggestion doesn't count.
        if (mCustomerSelected != 0 || !mFromDateEditText.getText().toString().trim().isEmpty() || !mToDateEditText.getText().toString().trim().isEmpty()) {
            // Clearing focus means a later tap on a date field is a new focus gain, so its picker
            // opens again.
            mCustomerAutoCompleteTextView.clearFocus();
            mFromDateEditText.clearFocus();
            mToDateEditText.clearFocus();

            //search
            isSearching = true;
            // A new filter always starts from page 0.
            setCurrentPager(0);
            getCRMList(0);
        } else {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_enter_search_info"), null);
        }
    }

    private void intWidgets() {
        // The Done key only hides the keyboard; returning true marks the action as handled.
        mCustomerAutoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(CRMBusinessActivity.this);
                return true;
            }
            return false;
        });

        try {
            mAdapter = new CustomerAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
            mCustomerAutoCompleteTextView.setAdapter(mAdapter);
            // Picking a suggestion stores that customer's user_id, which getCRMList uses as the
            // customer filter.
            mCustomerAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> mCustomerSelected = ((CustomerList.Data) parent.getItemAtPosition(position)).user_id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setCurrentPager(int currentPagerNumber) {
        // the paging adapter only exists once more than one page has been loaded
        if (mPagingsAdapter == null) {
            return;
        }
        // Sets the highlighted page and redraws the strip.
        mPagingsAdapter.mCurrentPagerNumber = currentPagerNumber;
        mPagingsAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads at offset pagerNumber × 15 when a different page is chosen, e.g. page 2 starts at
     * index 30; choosing the page already shown does nothing.
     */
    public void showPagerNumber(int pagerNumber) {
        if (pagerNumber != mPagingsAdapter.mCurrentPagerNumber) {
            setCurrentPager(pagerNumber);
            getCRMList(pagerNumber * LENGTH_LOAD_MORE);
        }
    }

    /**
     * Requests one page starting at startIndex. The request shape depends on which filters are
     * set, and the same fixed status string "4,6" and page size are sent every time.
     */
    public void getCRMList(int startIndex) {
        showProgressDialog();
        Call<ResponseBody> responseBodyCall;
        String fromDate = mFromDateEditText.getText().toString().trim();
        String toDate = mToDateEditText.getText().toString().trim();
        // Customer plus at least one date: both date strings are sent as they are, so one of them
        // may be empty.
        if (mCustomerSelected != 0 && (!fromDate.isEmpty() || !toDate.isEmpty())) {
            //search by customer and date
            responseBodyCall = RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(CRMBusinessActivity.this), NailSpaApplication.getInstance().getUser_2().getId(),
                    String.format(Locale.getDefault(), "%d,%d", 4, 6), startIndex, LENGTH_LOAD_MORE,
                    mCustomerSelected, fromDate, toDate);
        } else if (mCustomerSelected != 0 && fromDate.isEmpty() && toDate.isEmpty()) {
            //search by customer
            responseBodyCall = RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(CRMBusinessActivity.this), NailSpaApplication.getInstance().getUser_2().getId(),
                    String.format(Locale.getDefault(), "%d,%d", 4, 6), startIndex, LENGTH_LOAD_MORE,
                    mCustomerSelected);
        } else if ((fromDate.isEmpty() && toDate.isEmpty()) || mCustomerSelected != 0) {
            //search default
            responseBodyCall = RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(CRMBusinessActivity.this), NailSpaApplication.getInstance().getUser_2().getId(),
                    String.format(Locale.getDefault(), "%d,%d", 4, 6), startIndex, LENGTH_LOAD_MORE);
        } else {
            //date search
            Calendar calendar = Calendar.getInstance();
            // Dates only, at least one filled: a missing to-date becomes today, and a missing
            // from-date becomes the same day one year back.
            if (toDate.isEmpty()) {
                toDate = Utils.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            } else if (fromDate.isEmpty()) {
                calendar.add(Calendar.YEAR, -1);
                fromDate = Utils.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            }
            responseBodyCall = RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(CRMBusinessActivity.this), NailSpaApplication.getInstance().getUser_2().getId(),
                    String.format(Locale.getDefault(), "%d,%d", 4, 6), startIndex, LENGTH_LOAD_MORE,
                    fromDate, toDate);
        }

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Only a response with success true changes the list or the page strip;
                        // anything else leaves both as they were.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty data array shows the no-results view instead of rows.
                            if (jsonArray.length() > 0) {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                Type type = new TypeToken<List<Reservation>>() {
                                }.getType();
                                List<Reservation> reservations = gson.fromJson(jsonArray.toString(), type);
                                showReservations(reservations);
                            } else {
                                showReservations(null);
                            }
                            //paging
                            showPaging(jsonObject.getInt("total_data"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Reached for every response, including non-2xx ones, so the progress dialog never
                // stays up after a reply.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is closed; the list keeps its previous
                // rows.
                dismissProgressDialog();
            }
        });
    }

    private void showPaging(int totalData) {
        // One page or less collapses the strip to height 0 instead of hiding it, saving its
        // original height first so it can come back.
        if (totalData <= LENGTH_LOAD_MORE) {
            ViewGroup.LayoutParams params = mPagingRecyclerView.getLayoutParams();
            if (mCurrentPagerHeight == 0) {
                mCurrentPagerHeight = params.height;
            }
            params.height = 0;
            mPagingRecyclerView.setLayoutParams(params);
        } else {
            // Restores the saved height when results span more than one page again.
            if (mCurrentPagerHeight != 0) {
                ViewGroup.LayoutParams params = mPagingRecyclerView.getLayoutParams();
                params.height = mCurrentPagerHeight;
                mPagingRecyclerView.setLayoutParams(params);
            }
            // Rounds up: 31 rows gives 31 / 15 = 2 with remainder 1, so 3 pages, while 30 rows
            // gives exactly 2.
            int pagerNumber = totalData / LENGTH_LOAD_MORE;
            if (totalData % LENGTH_LOAD_MORE != 0) {
                pagerNumber++;
            }

            // The adapter is created on the first multi-page result and reused afterwards, which
            // is why setCurrentPager returns early until it exists.
            if (mPagingsAdapter == null) {
                mPagingsAdapter = new PagingsAdapter(this, pagerNumber);

                mPagingRecyclerView.setHasFixedSize(true);
                // A single horizontal row of page numbers.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                mPagingRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                mPagingRecyclerView.setAdapter(mPagingsAdapter);
            } else {
                mPagingsAdapter.mPagerNumber = pagerNumber;
                mPagingsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the shown rows with one page of results; null switches the screen to its empty
     * state.
     */
    private void showReservations(List<Reservation> reservations) {
        mReservations.clear();
        if (reservations != null) {
            showEmptyCRM(false);
            //add new to last
            for (Reservation reservation : reservations)
                mReservations.add(reservation);
        } else {
            //no reservation
            showEmptyCRM(true);
        }

        // The adapter is built on the first result; later results only notify it.
        if (mCRMBusinessAdapter == null) {
            mCRMBusinessAdapter = new CRMBusinessAdapter(this, mReservations);

            mCRMListView.setAdapter(mCRMBusinessAdapter);
        } else {
            mCRMBusinessAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyCRM(boolean isEmpty) {
        if (isEmpty) {
            mPagingRecyclerView.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.GONE);
            mNoCRMTextView.setVisibility(View.VISIBLE);
        } else {
            // Views are restored only when the strip was GONE, which only happens after an empty
            // result; its height is handled separately in showPaging.
            if (mPagingRecyclerView.getVisibility() == View.GONE) {
                mPagingRecyclerView.setVisibility(View.VISIBLE);
                mHeaderView.setVisibility(View.VISIBLE);
                mNoCRMTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is built once and reused; it can't be cancelled by the user, and showing is
     * skipped when it is already up, so overlapping loads share one dialog.
     */
    private void showProgressDialog() {
        try {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Dismisses the shared dialog if it was ever built; exceptions are swallowed just as in
     * showProgressDialog.
     */
    private void dismissProgressDialog() {
        try {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added: month index 2 and day 5 give "-03-05".
        // Locale.US keeps ASCII digits so the text parses again with yyyy-MM-dd.
        String dateString = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        if (mCurrentSelectFromDate) {
            mFromDateEditText.setText(dateString);
        } else {
            mToDateEditText.setText(dateString);
        }
    }
}
