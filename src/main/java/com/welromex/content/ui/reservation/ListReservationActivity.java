/*
 * Shows the signed-in user's reservations in a paged, swipeable list and lets the user view,
 * cancel or create one. onCreate binds views, sets the display name used in every message and
 * fetches staff. It then either asks a guest to log in or starts the first page load, and further
 * pages load when the list is scrolled to its end. The loaders, the scroll listener,
 * reloadReservation and onResume share the paging state (offset, known total, end flag, loading
 * flag, current call), and a reload resets that state before fetching again. Results from child
 * screens and a flag on the application object trigger reloads.
 */
package com.welromex.content.ui.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.BaseSwipListAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Service;
import com.welromex.content.object.Staff;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.swipemenulistview.SwipeMenuCreator;
import com.welromex.content.shared.swipemenulistview.SwipeMenuItem;
import com.welromex.content.shared.swipemenulistview.SwipeMenuListView;
import com.welromex.content.ui.reservation.restaurant.BrandToReserveActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ListReservationActivity extends AppCompatActivity {
    /**
     * Intent key for a reservation serialized to JSON with Gson, added in
     * moveToReservationActivity when a reservation is given.
     */
    public static final String EXTRA_OBJECT = "reservation_json";
    /**
     * Intent key for a boolean passed to the next screen; the floating button sends false, and
     * moveToReservationActivity sends its argument.
     */
    public static final String EXTRA_IS_OPEN = "is_open";
    /**
     * Request code for every child screen that can change reservations; a RESULT_OK return with
     * data reloads the list.
     */
    private static final int REQUEST_CREATE_OK = 1;
    /**
     * Request code for the login screen; OK loads the list, and any other result closes this
     * activity.
     */
    private static final int REQUEST_LOGIN = 2;

    @BindView(R.id.reservation_listView)
    SwipeMenuListView mReservationListView;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.empty_reservation_view)
    LinearLayout mEmptyReservationView;
    @BindView(R.id.empty_reservation_textView)
    TextView mEmptyReserationLabel;
    @BindView(R.id.loading_view)
    AVLoadingIndicatorView mLoadingView;


    /**
     * Starts true, so neither onResume nor the scroll listener starts a load before the first load
     * finishes; for a guest it stays true until a load runs.
     */
    private boolean isLoading = true;
    /**
     * Set once the loaded count reaches the server total; it stops further page loads until
     * reloadReservation clears it.
     */
    private boolean isEndList = false;
    /**
     * Page size for every load after the first; the first page asks for 30.
     */
    private static final int LENGTH_LOAD_MORE = 15;
    /**
     * Server offset for the next page. It counts every reservation parsed from responses,
     * including ones dropped for a missing date or times, so the offset stays in step with the
     * server.
     */
    private int mItemLoaded = 0;
    /**
     * Server total, which is -1 while not yet known after a fresh load or reload.
     */
    private int mTotalItem = -1;
    /**
     * The latest list request, kept so reloadReservation can cancel it.
     */
    private Call<ResponseBody> mReservationCall;


    private List<Reservation> mReservationList;
    private ReservationsAdapter mReservationsAdapter;
    private ACProgressFlower mACProgressFlower;
    private User mUser;
    /**
     * Display name used in the title, in every translated message and in the row text.
     */
    private String mNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_reservation);

        ButterKnife.bind(this);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(ListReservationActivity.this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Uses the "title" extra as the display name when present, otherwise the translated
            // reservation string. mNameString is set only when an action bar exists.
            boolean isGetExtraTitle = getIntent() != null & getIntent().getStringExtra("title") != null;
            if (isGetExtraTitle) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            } else {
                mNameString = getString(R.string.reservation);
            }
        }

        mReservationList = new ArrayList<>();

        setupListView();

        // load reservation list
        mUser = NailSpaApplication.getInstance().getUser_2();
        // Staff are fetched whether or not a user is signed in.
        loadStaffList();
        if (mUser == null) {
            // Yes opens login with REQUEST_LOGIN, and no closes this activity. If building the
            // dialog with the company profile name throws, the same dialog is shown with an empty
            // title.
            try {
                Utils.showDialogYesNo(ListReservationActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("login_to_create_x"), mNameString), (dialog, which) -> NavigationUtils.moveToLogin(ListReservationActivity.this, false, REQUEST_LOGIN), (dialog, which) -> ListReservationActivity.this.finish());
            } catch (Exception e){
                Utils.showDialogYesNo(ListReservationActivity.this,"", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("login_to_create_x"), mNameString), (dialog, which) -> NavigationUtils.moveToLogin(ListReservationActivity.this, false, REQUEST_LOGIN), (dialog, which) -> ListReservationActivity.this.finish());
            }
        } else {
            showProgressDialog();
            // The first page asks for 30 items at offset 0. Scrolling then asks for 15 at a time,
            // for example offset 30 with length 15.
            loadReservationList(30);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(view -> {
                // Apps whose id matches "saigontaste", ignoring case and surrounding spaces, pick
                // a brand first; every other app goes straight to the create screen.
                if (APIs.getApplicationId(ListReservationActivity.this).trim().toLowerCase().equalsIgnoreCase("saigontaste")){
                    startActivityForResult(new Intent(ListReservationActivity.this, BrandToReserveActivity.class), REQUEST_CREATE_OK);
                } else {
                    Intent intent = new Intent(ListReservationActivity.this, CreateReservationActivity.class);
                    intent.putExtra("title", mNameString);
                    intent.putExtra(EXTRA_IS_OPEN, false);
                    startActivityForResult(intent, REQUEST_CREATE_OK);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NailSpaApplication.getInstance().setCurrentActivity(this);
        // The application flag marks a reservation created elsewhere. The reload is skipped while
        // a load is running, and the flag is cleared only when a reload starts, so a later resume
        // retries it.
        if (NailSpaApplication.getInstance().mCreatedReservation && !isLoading) {
            reloadReservation();
            NailSpaApplication.getInstance().mCreatedReservation = false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_OK:
                    // A missing "success" extra counts as success, so any OK result with data
                    // reloads; an OK result without data does not.
                    if (data != null && data.getBooleanExtra("success", true)) {
                        reloadReservation();
                    }

                    break;
                case REQUEST_LOGIN:
                    // After a successful login, the first page loads with the default length of
                    // 15.
                    loadReservationList();
                    break;
            }
        } else {

            // Leaving login without OK means there is no user, so the screen closes; for other
            // requests only the progress dialog is dismissed.
            if (requestCode == REQUEST_LOGIN) finish();
            else if (mACProgressFlower != null) dismissProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    private void viewReservationDetail(Reservation reservation){
        // The reservation is handed over through an application field, not the intent. Starting
        // with REQUEST_CREATE_OK makes an OK return reload the list.
        NailSpaApplication.getInstance().mReservation = reservation;
        Intent intent = new Intent(ListReservationActivity.this, ViewReservationActivity.class);
        intent.putExtra("title", mNameString);
        startActivityForResult(intent, REQUEST_CREATE_OK);
    }

    /**
     * Resets paging, empties the list, then loads from offset 0. It runs on the UI thread, so it
     * can be called from other threads.
     */
    public void reloadReservation() {
        runOnUiThread(() -> {
            // Cancelling keeps a stale response from adding rows to the cleared list; the
            // cancelled call's onFailure returns early without touching state.
            if (mReservationCall != null) mReservationCall.cancel();
            mItemLoaded = 0;
            mTotalItem = -1;
            isEndList = false;
            mReservationList.clear();
            mReservationsAdapter.notifyDataSetChanged();
            loadReservationList();
        });
    }

    private void loadReservationList(){
        loadReservationList(LENGTH_LOAD_MORE);
    }

    private void loadReservationList(int length) {
        // Set here as well, so loads started by any caller block the scroll listener while the
        // call runs.
        isLoading = true;

        mLoadingView.setVisibility(View.VISIBLE);
        // Needs a signed-in user, because the user id is read directly. Sends the offset
        // mItemLoaded and the requested length.
        mReservationCall = RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId(), String.format(Locale.getDefault(), "%d", 3), mItemLoaded, length);
        mReservationCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // parse response
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // Dates in the payload are parsed with this pattern when they are
                                // mapped to Reservation objects.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                Type type = new TypeToken<List<Reservation>>() {
                                }.getType();
                                List<Reservation> reservations = gson.fromJson(jsonArray.toString(), type);
                                for (Reservation reservation : reservations) {
                                    mItemLoaded += 1;
                                    // Rows without a reserve date, or without both times, are
                                    // counted in mItemLoaded but never shown.
                                    if (reservation.getReserveDate() != null && !reservation.getReserveDate().isEmpty())
                                        if (reservation.getFromTime() != null && reservation.getToTime() != null)
                                            mReservationList.add(reservation);
                                }
                                // Only the first page that carries data after a (re)load sets
                                // the total. Later pages keep that value.
                                if (mTotalItem == -1) mTotalItem = jsonObject.getInt("total_data");
                                // Example: with a total of 40, a first page of 30 gives 30 < 40,
                                // so paging continues; the next page brings 10 more, 40 >= 40
                                // holds, and the list ends.
                                if (mItemLoaded >= mTotalItem) isEndList = true;
                                mReservationsAdapter.notifyDataSetChanged();
                                // The list can be empty here when every row on the page was
                                // dropped; the first-time prompt is then offered.
                                if (mReservationList.isEmpty()) checkAndShowReservationRequest();

                                mLoadingView.setVisibility(View.GONE);

                            } else {
                                // An empty page or a false success flag hides the loading
                                // indicator and may mark the list as ended.
                                errorGetReservationList();
                            }
                        } else {
                            errorGetReservationList();
                        }
                        // Reached after the success branch and the in-body error branches. The
                        // parse-exception and HTTP-error paths skip it, so the empty or content
                        // view stays as it was.
                        reloadUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorGetReservationList();
                    }
                } else {
                    errorGetReservationList();
                }

               // Cleared on every response path so the scroll listener can request the next page.
               isLoading = false;
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by reloadReservation must not clear isLoading or dismiss the
                // dialog belonging to the new load.
                if (call.isCanceled()) return;
                errorGetReservationList();
                isLoading = false;
                dismissProgressDialog();
            }
        });
    }

    private void errorGetReservationList() {
        // Before any total is known, mTotalItem is -1 and 0 >= -1 holds, so a failed first load
        // also stops paging until a reload.
        if (mItemLoaded >= mTotalItem) isEndList = true;
        mLoadingView.setVisibility(View.GONE);
    }

    private void checkAndShowReservationRequest() {
        // The preference defaults to true. The listener stores false on the prompt's first state
        // change, and later calls then skip the prompt.
        if (Utils.getSharedPreferences(ListReservationActivity.this).getBoolean("show_reservation", true)) {
            new MaterialTapTargetPrompt.Builder(ListReservationActivity.this)
                    .setTarget(findViewById(R.id.fab))
                    .setPrimaryText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("send_first_x"), mNameString))
                    .setSecondaryText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("send_first_x_description"), mNameString))
                    .setBackgroundColour(NailSpaApplication.getInstance().getSkin().getPrimaryLightColor())
                    .setPromptStateChangeListener(
                            (prompt, state) -> Utils.getSharedPreferences(ListReservationActivity.this).edit().putBoolean("show_reservation", false).apply())
                    .show();
        }
    }

    private void reloadUI() {
        // Switches between the empty-state view, with its translated message, and the list
        // content.
        if (mReservationList.isEmpty()) {
            mEmptyReservationView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mEmptyReserationLabel.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("empty_x_description"), mNameString));
        } else {
            mEmptyReservationView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    private void loadStaffList() {
        // call api
        RetrofitAPI.getInstance(ListReservationActivity.this).getListStaff(APIs.getApplicationId(ListReservationActivity.this)).enqueue(new Callback<Staff.Response>() {
            @Override
            public void onResponse(Call<Staff.Response> call, Response<Staff.Response> response) {
                // The staff list is stored on the application object; a failure leaves any earlier
                // value in place.
                if (response.isSuccessful() && response.body().success)
                    NailSpaApplication.getInstance().mStaffs = response.body().data;
            }

            @Override
            public void onFailure(Call<Staff.Response> call, Throwable t) {
            }
        });
    }

    private void setupListView() {
        // Menu items are indexed in the order they are added, so cancel is 0 and view is 1; the
        // click listener below relies on these indexes.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem viewItem = new SwipeMenuItem(ListReservationActivity.this);
            viewItem.setBackground(R.color.Silver);
            viewItem.setWidth((int) DeviceUtil.convertDpToPixel(90, ListReservationActivity.this));
            viewItem.setTitle(NailSpaApplication.getInstance().getStringTranslated("view"));
            viewItem.setTitleSize(16);
            viewItem.setTitleColor(Color.WHITE);

            SwipeMenuItem cancelItem = new SwipeMenuItem(ListReservationActivity.this);
            cancelItem.setBackground(R.color.OrangeRed);
            cancelItem.setWidth((int) DeviceUtil.convertDpToPixel(90, ListReservationActivity.this));
            cancelItem.setTitle(NailSpaApplication.getInstance().getStringTranslated("cancel"));
            cancelItem.setTitleSize(16);
            cancelItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(cancelItem);
            menu.addMenuItem(viewItem);

        };

        mReservationsAdapter = new ReservationsAdapter();

        mReservationListView.setMenuCreator(creator);
        mReservationListView.setOnMenuItemClickListener((position, menu, index) -> {
            // Index 1 opens the details, and index 0 asks for confirmation and then cancels.
            // Returning false lets the menu close; the default branch reopens the menu and returns
            // true.
            switch (index) {
                case 1:
                    viewReservationDetail(mReservationList.get(position));
                    break;

                case 0:
                    Utils.showDialogYesNo(ListReservationActivity.this, String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x"), mNameString), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_x_confirm"), mNameString), (dialog, which) -> cancelReservation(mReservationList.get(position)));
                    break;
                default:
                    mReservationListView.smoothOpenMenu(position);
                    return true;
            }
            return false;
        });

        // Tapping a row opens its swipe menu instead of navigating.
        mReservationListView.setOnItemClickListener((parent, view, position, id) -> mReservationListView.smoothOpenMenu(position));

        mReservationListView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);

        mReservationsAdapter = new ReservationsAdapter();

        mReservationListView.setAdapter(mReservationsAdapter);
        // Loads the next page when the last row becomes visible in a non-empty list. isLoading is
        // set before the call because onScroll fires repeatedly while the end stays visible.
        mReservationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // check end list
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
                    if (!isLoading && !isEndList) {
                        isLoading = true;
                        loadReservationList();
                    }
            }
        });
    }

    private void cancelReservation(Reservation reservation) {
        showProgressDialog();
        // Cancels on the server first; local state changes only after a successful response.
        RetrofitAPI.getInstance(ListReservationActivity.this).cancelReservation(reservation.getId()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    // Removes the confirmed reservation from the list and deletes its stored copy
                    // for this user from the local database.
                    mReservationList.remove(reservation);
                    DBHelper dbHelper = new DBHelper(ListReservationActivity.this);
                    dbHelper.deleteReservation(reservation.getId(), NailSpaApplication.getInstance().getUser_2().getId());
                    mReservationsAdapter.notifyDataSetChanged();
                    // Only an emptied list changes which view is visible, so reloadUI is needed
                    // only then.
                    if (mReservationList.isEmpty()) reloadUI();
                } else {
                    Utils.showDialog(ListReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_your_x_error"), mNameString), null);
                }

                dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialog(ListReservationActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("cancel_your_x_error"), mNameString), null);
            }
        });
    }

    /**
     * Rows read straight from mReservationList, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class ReservationsAdapter extends BaseSwipListAdapter {

        @Override
        public int getCount() {
            return mReservationList.size();
        }

        @Override
        public Reservation getItem(int position) {
            return mReservationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the reservation id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // set view
            if (convertView == null) {
                // The click listener is attached only when a row is first inflated, and recycled
                // rows keep it.
                convertView = View.inflate(ListReservationActivity.this, R.layout.list_item_reservation, null);
                ViewHolder viewHolder = new ViewHolder(convertView);

                viewHolder.mNewMessageImg.setOnClickListener(v -> {
                    // recycled rows keep this listener, so the current position is read from the tag
                    int clickedPosition = v.getTag() instanceof Integer ? (Integer) v.getTag() : position;
                    viewReservationDetail(mReservationList.get(clickedPosition));
                    mReservationList.get(clickedPosition).setNewMessage(false);
                    runOnUiThread(()->mReservationsAdapter.notifyDataSetChanged());
                });
            }

            // load data to view
            Reservation item = getItem(position);
            if (item != null) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                // Stores the current position for the listener that was attached at inflation.
                viewHolder.mNewMessageImg.setTag(position);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(item.getDateTime().date);
                // Calendar.HOUR runs from 0 to 11, so (h + 11) % 12 + 1 maps 0 to 12 and 5 to 5.
                // The am/pm label comes from AM_PM, and the date is formatted with the pattern
                // "dd/MM/yyy".
                viewHolder.nNameTextView.setText(Utils.fromHtml(
                        String.format(Locale.getDefault(), "%s %s <b>%s</b> %s <b>%02d:%02d %s</b>",
                                mNameString, NailSpaApplication.getInstance().getStringTranslated("on_ngay"), Utils.formatDateString(calendar.getTime(), "dd/MM/yyy"), NailSpaApplication.getInstance().getStringTranslated("at_luc"), (calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE), NailSpaApplication.getInstance().getStringTranslated((calendar.get(Calendar.AM_PM)==Calendar.AM)?"am":"pm"))
                ));

                int cout = 0;
                // Sums the selected count of every service. For example, counts of 2 and 1 give 3
                // and the plural "items", while a total of 1 gives "item".
                for (Service s : item.getServices()) cout += s.getCountSelected();
                if (cout == 0) {
                    // not have any service selected
                    viewHolder.nDescriptionTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("no_x_selected"), NailSpaApplication.getInstance().getServicesName()));
                } else {
                    viewHolder.nDescriptionTextView.setText(Utils.fromHtml(
                            String.format(Locale.getDefault(), "<b>%02d %s</b> %s <b>%02d</b> %s", item.getTotalMinus(), NailSpaApplication.getInstance().getStringTranslated("minutes"), NailSpaApplication.getInstance().getStringTranslated("for_cho"), cout, NailSpaApplication.getInstance().getStringTranslated((cout > 1) ? "items" : "item"))));

                }

                // The new-message icon shows only for flagged reservations;
                // setNewMessageForReservationId sets the flag, and tapping the icon clears it.
                viewHolder.mNewMessageImg.setVisibility(item.isNewMessage() ? View.VISIBLE : View.GONE);

                // Status 0 means cancelled, 2 waiting and 3 done; any other value shows as
                // confirmed. Done and confirmed share the open icon.
                if (item.reservation_status == 0) {
                    viewHolder.status_imageView.setImageResource(R.drawable.ic_status_closed);
                    viewHolder.status_textView.setText(NailSpaApplication.getInstance().getStringTranslated("cancelled"));
                } else {
                    if (item.reservation_status == 2) {
                        viewHolder.status_imageView.setImageResource(R.drawable.ic_status_na);
                        viewHolder.status_textView.setText(NailSpaApplication.getInstance().getStringTranslated("waiting"));
                    } else {
                        viewHolder.status_imageView.setImageResource(R.drawable.ic_status_open);
                        if (item.reservation_status == 3) {
                            viewHolder.status_textView.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
                        } else {
                            viewHolder.status_textView.setText(NailSpaApplication.getInstance().getStringTranslated("confirmed"));
                        }
                    }

                }
            }

            return convertView;
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Every row can be swiped.
            return true;
        }

        class ViewHolder {
            TextView nNameTextView;
            TextView nDescriptionTextView;
            TextView status_textView;
            ImageView mNewMessageImg;
            ImageView status_imageView;

            /**
             * The holder stores itself as the row's tag, which getView reads back for recycled
             * rows, and it tints the new-message icon once.
             */
            public ViewHolder(View view) {
                nNameTextView = view.findViewById(R.id.name_textView);
                nDescriptionTextView = view.findViewById(R.id.description_textView);
                status_textView = view.findViewById(R.id.status_textView);
                mNewMessageImg = view.findViewById(R.id.new_message_button);
                status_imageView = view.findViewById(R.id.status_imageView);
                mNewMessageImg.setColorFilter(ContextCompat.getColor(ListReservationActivity.this, R.color.colorPrimaryDarkTwo));
                view.setTag(this);
            }
        }
    }

    private void moveToReservationActivity(boolean isOpen, Reservation reservation) {
        // check connection
        if (!Utils.isNetworkAvailable(ListReservationActivity.this) && !isOpen) {
            Utils.showDialog(ListReservationActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
            return;
        }

        // check login
        mUser = NailSpaApplication.getInstance().getUser_2();

        // A guest is asked to log in, and the login result then goes through onActivityResult with
        // REQUEST_LOGIN.
        if (mUser == null) {
            Utils.showDialogYesNo(ListReservationActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), String
                    .format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("login_to_create_x"), mNameString),
                    (dialog, which) -> NavigationUtils.moveToLogin(ListReservationActivity.this, false, REQUEST_LOGIN));
            return;
        }

        // move
        Intent intent = new Intent(ListReservationActivity.this, ReservationActivity.class);
        intent.putExtra("title", mNameString);
        intent.putExtra(EXTRA_IS_OPEN, isOpen);
        // The reservation travels as Gson JSON under EXTRA_OBJECT; when it is null, no extra is
        // added.
        if (reservation != null) intent.putExtra(EXTRA_OBJECT, new Gson().toJson(reservation));
        startActivityForResult(intent, REQUEST_CREATE_OK);
    }

    @OnClick(R.id.add_first_reservation_button)
    public void addFirstReservation(View view) {
        // Button in the empty-state view; it opens the reservation screen with no reservation and
        // isOpen false.
        moveToReservationActivity(false, null);
    }

    private void showProgressDialog() {
        try {
            // The dialog is built once and reused. The user cannot cancel it, and exceptions while
            // building or showing it are ignored.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(ListReservationActivity.this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            // Keeps the same dialog from being shown twice.
            if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
        } catch (Exception e) {
        }
    }

    private void dismissProgressDialog() {
        if (mACProgressFlower != null) mACProgressFlower.dismiss();
    }

    /**
     * Flags only the first reservation with a matching id; an unknown id changes nothing, but the
     * list is still refreshed. The refresh is posted to the UI thread, so this method can be
     * called from other threads.
     */
    public void setNewMessageForReservationId(int id){
        for (int i = 0; i < mReservationList.size(); i++) {
            if (mReservationList.get(i).getId() == id) {
                mReservationList.get(i).setNewMessage(true);
                break;
            }
        }

        runOnUiThread(() -> mReservationsAdapter.notifyDataSetChanged());
    }
}
