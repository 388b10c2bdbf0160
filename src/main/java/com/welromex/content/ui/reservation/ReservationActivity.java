/*
 * Runs a screen that either creates a reservation or shows an existing one with its message
 * thread. onCreate resolves the logged-in user id, then loadBundle picks the mode from the intent.
 * An id leads to a server fetch in loadDetailsReservation, while a "reservation_json" extra is
 * parsed locally and laid out by setEditWidgets. In create mode the user picks a date, a shop, an
 * optional staff member and a start time from a half-hour grid, and checkInputAndCreate then
 * createReservation post a multipart form. In view mode messages go to the same endpoint with the
 * reservation id as parent_id; they are added to the list at once and removed again on failure.
 * The shared mReservation collects every choice, and the click handlers and dialog callbacks read
 * it without null checks, so it must be set first.
 */
package com.welromex.content.ui.reservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.MessageListAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.Message;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Staff;
import com.welromex.content.object.TimePicker;
import com.welromex.content.object.ValidTimeByStaff;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.popup.ChooseTimeReservationFragment;
import com.welromex.content.ui.popup.SelectShopDialogFragment;
import com.welromex.content.ui.popup.ServicesShortFragment;
import com.welromex.content.ui.popup.StaffDialogFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReservationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Tag used when showing the date picker; onResume looks the picker up by this tag to reattach
     * the date listener.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_FROM_TIME_PICKER = "FromTimePickerDialog";
    /**
     * Extra key that loadBundle reads as a string and parses to an int; a missing or empty value
     * counts as no id (-1).
     */
    public static final String EXTRA_ID_RESERVATION = "id";
    private static final String TAG_SELECT_SERVICES = "select_services";
    private static final String TAG_SELECT_SHOP = "select_shop";
    @BindView(R.id.title_reservation_textView)
    TextView mCreateDescriptionTextView;
    @BindView(R.id.description_view)
    View mCreateDescriptionView;
    @BindView(R.id.shop_description_textView)
    TextView mDescriptionShopTextView;
    @BindView(R.id.staff_description_textView)
    TextView mDescriptionStaffTextView;
    @BindView(R.id.reservation_create_view)
    View mCreateView;
    @BindView(R.id.staff_view)
    LinearLayout mStaffRootView;
    @BindView(R.id.reservation_date_button)
    Button mDateButton;
    @BindView(R.id.reservation_from_time_button)
    Button mFromTimeButton;
    @BindView(R.id.reservation_shop_button)
    Button mSelectShopButton;
    @BindView(R.id.reservation_staff_button)
    Button mStaffButton;
    @BindView(R.id.reservation_staff_view)
    LinearLayout mStaffView;
    @BindView(R.id.reservation_shop_view)
    LinearLayout mShopView;
    @BindView(R.id.reservation_view)
    View mReservationView;
    @BindView(R.id.your_message_label)
    TextInputLayout mMessageLabel;
    @BindView(R.id.reservation_message_editText)
    EditText mMessageEditText;
    @BindView(R.id.reservation_send_button)
    ActionProcessButton mSendButton;
    @BindView(R.id.reservation_message_listView)
    ListView mMessageListView;
    @BindView(R.id.reservation_message_view)
    View mMessageView;
    @BindView(R.id.send_message_imageView)
    ImageView mSendMessageImg;
    @BindView(R.id.text_message_editText)
    EditText mNewMessageEditText;
    @BindView(R.id.services_interested_textView)
    TextView mServicesInterestedTextView;
    @BindView(R.id.shop_name_textView)
    TextView mNameShopTextView;
    @BindView(R.id.staff_name_textView)
    TextView mNameStaffTextView;
    @BindView(R.id.avatar_shop_imageView)
    ImageView mAvatarShopImageView;
    @BindView(R.id.avatar_staff_imageView)
    ImageView mAvatarStaffImageView;
    /**
     * True while creating. loadBundle sets it false for an existing reservation. It decides
     * whether the cancel menu is inflated, whether the pickers are enabled, and whether tapping
     * the shop or staff row reopens a chooser.
     */
    private boolean isNew = true;
    /**
     * Collects date, times, shop, staff and message. For existing reservations it may stay null
     * until loadDetailsReservation answers, which is why the cancel action checks it for null.
     */
    private Reservation mReservation;
    /**
     * Built lazily by showProgressDialog on first use and reused afterwards.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Newest entry sits at index 0: showNewMessageUI inserts there and sendNewMessageError removes
     * from there.
     */
    private List<Message> mMessagesList = new ArrayList<>();
    private MessageListAdapter mMessageListAdapter;
    /**
     * Title extra, substituted into translated templates by getReservationNameLabel and
     * setTitleOfActivity; kept non-null by onCreate.
     */
    private String mNameString = "";
    /**
     * -1 means no logged-in user; onCreate finishes the screen in that case before loadBundle
     * runs.
     */
    private int mUserId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        // getStringExtra returns null when "title" is absent; the check below turns that into ""
        // so formatted labels never show the word "null".
        if (getIntent() != null) {
            mNameString = getIntent().getStringExtra("title");
        }

        if (null == mNameString) {
            mNameString = "";
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mNameString);
        }
        // Must come after mNameString is settled, because the staff button label is formatted with
        // it.
        translatedLanguage();
        // Check Login
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            // The user held in memory by the application wins; otherwise the id saved under
            // "lg_user_id" in shared preferences is used, with -1 when none is stored.
            mUserId = NailSpaApplication.getInstance().getUser_2().getId();
        } else {
            mUserId = Utils.getSharedPreferences(this).getInt("lg_user_id", -1);
        }
        if (mUserId == -1) {
            // if user don't login, return
            finish();
            return;
        }
        // Runs only for a logged-in user, so every request built later can send mUserId.
        loadBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with the application; onPause clears the registration again.
        NailSpaApplication.getInstance().setCurrentActivity(this);
        // For keep listener of DatePickerDialog
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag(TAG_DATE_PICKER);

        // A picker that the fragment manager restores after the activity is recreated is pointed
        // back at this instance, so onDateSet updates the current views and mReservation.
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only existing reservations get the cancel option; loadBundle has already set isNew
        // during onCreate.
        if (!isNew) {
            getMenuInflater().inflate(R.menu.menu_reservation, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.cancel_reservation_settings:
                // cancelReservation runs only from the dialog's confirming action. The null check
                // covers an existing reservation whose details have not arrived yet.
                Utils.showDialogYesNo(this, getReservationNameLabel("cancel_x"), getReservationNameLabel("cancel_x_confirm"), (d, w) -> {
                    if (mReservation != null) {
                        cancelReservation(mReservation);
                    }
                });
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the services selection kept by the application once this screen is gone.
        NailSpaApplication.getInstance().restartSelectedServices();
    }

    /**
     * Looks up the translated template for key and inserts mNameString with String.format. If the
     * lookup or the formatting throws, the raw key is returned instead. For example, a template
     * "Cancel %s" with name "Booking" gives "Cancel Booking".
     */
    private String getReservationNameLabel(String key) {
        String label = key;
        try {
            label = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated(key), mNameString);
        } catch (Exception e) {
            return label;
        }
        return label;
    }


    private void translatedLanguage() {
        // The interested-services label combines the "x_interested" template with the
        // application's services name; the other labels come straight from the translation table.
        mServicesInterestedTextView.setText(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("x_interested"),
                NailSpaApplication.getInstance().getServicesName()));
        mDateButton.setText(NailSpaApplication.getInstance().getStringTranslated("choose_a_date"));
        mFromTimeButton.setText(NailSpaApplication.getInstance().getStringTranslated("from_time"));
        mSelectShopButton.setText(NailSpaApplication.getInstance().getStringTranslated("choose_shop"));
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("send"));
        mStaffButton.setText(getReservationNameLabel("choose_staff_optional"));
        mMessageLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_message"));
    }

    @OnClick(R.id.services_interested_button)
    public void showServicesList() {
        // Reuses a dialog already registered under the tag, and sets the title only on a fresh
        // instance. The isAdded check keeps a second tap from showing it twice.
        ServicesShortFragment fragment = (ServicesShortFragment) getFragmentManager().findFragmentByTag(TAG_SELECT_SERVICES);
        if (fragment == null) {
            fragment = ServicesShortFragment.newInstance();
            fragment.setTitle(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("x_interested"),
                    NailSpaApplication.getInstance().getServicesName()));
        }
        if (!fragment.isAdded()) {
            fragment.show(getFragmentManager(), TAG_SELECT_SERVICES);
        }
    }

    /**
     * Picks one of three routes. A string "id" extra such as "42" marks the reservation as
     * existing, hides its details block, shows progress and fetches 42. Otherwise the bundle is
     * used: an int "id" of 0 means the reservation comes from "reservation_json", and any other
     * int id is fetched. With no intent at all, the screen closes.
     */
    private void loadBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra(EXTRA_ID_RESERVATION);
            int reservationId = -1;
            if (id != null && !id.isEmpty()) {
                reservationId = Integer.parseInt(id);
            }
            if (reservationId != -1) {
                isNew = false;
                mReservationView.setVisibility(View.GONE);
                showProgressDialog();
                // Message listeners and the adapter are set up before the fetch, because the fetch
                // callback fills the adapter's list.
                setListenerMessageWidgets();
                loadDetailsReservation(reservationId);
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // isNew stays true only when "is_open" is false and the int "id" is 0. For
                    // example, is_open true with id 0 gives an existing reservation taken from
                    // JSON, and is_open false with id 7 gives an existing one fetched from the
                    // server.
                    isNew = !bundle.getBoolean("is_open") && bundle.getInt("id", 0) == 0;
                    if (!isNew) {
                        setListenerMessageWidgets();
                    } else {
                        setTitleOfActivity();
                    }
                    if (bundle.getInt("id", 0) == 0) {
                        // mReservation is assigned before setEditWidgets, so the
                        // existing-reservation branch there can fill the date, time, staff and
                        // shop at once.
                        mReservation = new Gson().fromJson(bundle.getString("reservation_json"), Reservation.class);
                        setEditWidgets();
                        if (mReservation.getId() != 0) {
                            // Because mReservation is already set, the fetch callback skips
                            // setEditWidgets and only appends the message thread.
                            loadDetailsReservation(mReservation.getId());
                        }
                    } else {
                        showProgressDialog();
                        mReservationView.setVisibility(View.GONE);
                        // mReservation stays null on this path, so the fetch callback adopts the
                        // server copy and calls setEditWidgets itself.
                        loadDetailsReservation(bundle.getInt("id"));
                    }

                }
            }
        } else {
            finish();
        }
    }

    private void setTitleOfActivity() {
        // Unlike getReservationNameLabel, this formats the "create_x" template directly, with no
        // fallback to the key.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("create_x"), mNameString));
        }
    }

    private void setEditWidgets() {
        // The four pickers stay enabled only in create mode. An existing reservation shows the
        // message view in place of the create form.
        mDateButton.setEnabled(isNew);
        mFromTimeButton.setEnabled(isNew);
        mStaffButton.setEnabled(isNew);
        mSelectShopButton.setEnabled(isNew);
        if (isNew) {
            mCreateView.setVisibility(View.VISIBLE);
            mMessageView.setVisibility(View.GONE);
            mCreateDescriptionView.setVisibility(View.VISIBLE);
            mCreateDescriptionTextView.setText(getReservationNameLabel("description_create_x_send"));
        } else {
            mCreateDescriptionView.setVisibility(View.GONE);
            mCreateView.setVisibility(View.GONE);
            mMessageView.setVisibility(View.VISIBLE);
        }

        if (!isNew && mReservation != null) {
            // Type 3 is a reservation
            if (mReservation.mType == 3) {
                mReservationView.setVisibility(View.VISIBLE);
                mDateButton.setText(mReservation.getDateFormated());
                mFromTimeButton.setText(mReservation.getFromTimeHM());
                // The staff member is found by id in the application's staff list. With no list or
                // no match, the whole staff row is hidden.
                Staff staff = null;
                if (NailSpaApplication.getInstance().mStaffs != null)
                    for (Staff candidate : NailSpaApplication.getInstance().mStaffs) {
                        if (candidate.getId() == mReservation.getStaffId()) {
                            staff = candidate;
                            break;
                        }
                    }
                if (staff != null) {
                    mStaffRootView.setVisibility(View.VISIBLE);
                    // Passing false keeps the stored from time instead of clearing it as a new
                    // staff choice would.
                    setCurrentStaff(staff, false);
                } else {
                    mStaffRootView.setVisibility(View.GONE);
                }
                // The shop comes from the local database by the reservation's shop id; a missing
                // row leaves the shop widgets unchanged.
                Shop shop = new DBHelper(this).getShop(mReservation.getShopId());
                if (shop != null) {
                    setCurrentShop(shop);
                }
            } else {
                mReservationView.setVisibility(View.GONE);
            }
        } else {
            // Reached in create mode, and also when no reservation is held. mReservation is
            // replaced by an empty Reservation, so date, times, shop and staff all start unset.
            mReservation = new Reservation();
            if (isNew) {
                List<Shop> shops = NailSpaApplication.getInstance().getShops();
                // When exactly one shop exists it is preselected and its row disabled. With zero
                // or several shops the user must choose.
                if (shops != null && shops.size() == 1) {
                    setCurrentShop(shops.get(0));
                    mShopView.setEnabled(false);
                }
            }
        }
    }

    private void setListenerMessageWidgets() {
        // A non-empty field hides the keyboard and sends the message; an empty field only takes
        // focus.
        mSendMessageImg.setOnClickListener(v -> {
            if (!mNewMessageEditText.getText().toString().isEmpty()) {
                Utils.hideKeyboard(this);
                mNewMessageEditText.clearFocus();
                sendNewMessage(mNewMessageEditText.getText().toString());
            } else {
                mNewMessageEditText.requestFocus();
            }
        });
        mNewMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon is tinted with the primary dark color only while the trimmed text
                // is non-empty.
                if (s.toString().trim().length() == 0) {
                    mSendMessageImg.setColorFilter(null);
                } else {
                    mSendMessageImg.setColorFilter(ContextCompat.getColor(ReservationActivity.this, R.color.colorPrimaryDarkTwo));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mNewMessageEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's send action goes through the icon's click listener, so both paths
            // share the same empty check and send steps.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                mSendMessageImg.performClick();
                return true;
            }
            return false;
        });
        mMessageListView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Handle ListView touch events.
            v.onTouchEvent(event);
            return true;
        });

        // The adapter is created only here. loadDetailsReservation, showNewMessageUI and
        // removeMessage call it, so they need this method to have run first.
        mMessageListAdapter = new MessageListAdapter(this, mMessagesList);
        mMessageListView.setAdapter(mMessageListAdapter);
    }

    /**
     * Sending is optimistic. The message is inserted at the top, the field is cleared and the icon
     * is disabled before the request leaves. The form carries type "3" and the reservation id as
     * parent_id. A non-2xx code, a "success" of false, or a body that cannot be parsed (errors
     * stays "errors") all lead to sendNewMessageError; only {"success":true} leaves errors as "".
     */
    private void sendNewMessage(String message) {

        // Stored on mReservation because the form below reads the message back through getMessage.
        mReservation.setMessage(message);
        Message messageObj = new Message();
        messageObj.setId(mReservation.getId());
        messageObj.setMessage(message);
        messageObj.setCreated(Utils.getDateTimeNowWithFormat());
        messageObj.setSend(true);
        showNewMessageUI(messageObj);
        mNewMessageEditText.setText("");
        mSendMessageImg.setEnabled(false);
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("app_id", APIs.getApplicationId(this));
        requestBody.addFormDataPart("user_id", String.valueOf(mUserId));
        requestBody.addFormDataPart("subject", mReservation.getSubject());
        requestBody.addFormDataPart("message", mReservation.getMessage());
        requestBody.addFormDataPart("type", "3");
        requestBody.addFormDataPart("parent_id", String.valueOf(mReservation.getId()));
        Call<ResponseBody> call = RetrofitAPI.getInstance(this).addReservation(requestBody.build());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String errors = "errors";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("success")) {
                            errors = jsonObject.getString("errors");
                        } else {
                            errors = "";
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    if (!errors.isEmpty()) {
                        sendNewMessageError(message);
                    }
                } else {
                    sendNewMessageError(message);
                }
                // The icon is enabled again after any response, successful or not.
                mSendMessageImg.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mSendMessageImg.setEnabled(true);
                sendNewMessageError(message);
            }
        });
    }

    private void sendNewMessageError(String message) {
        // Relies on the failed message still being at index 0, where showNewMessageUI placed it.
        removeMessage(0);
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_send_message"), null);
        // The failed text goes back into the field so the user can resend it.
        mNewMessageEditText.setText(message);
    }


    /**
     * Adds an incoming message at the top with the current time. Its send flag is false, marking
     * it as not sent by this user. It reads the id from mReservation, so a reservation must
     * already be held.
     */
    public void receiveNewMessage(String message) {
        Message messageObj = new Message();
        messageObj.setId(mReservation.getId());
        messageObj.setMessage(message);
        messageObj.setCreated(Utils.getDateTimeNowWithFormat());
        messageObj.setSend(false);
        showNewMessageUI(messageObj);
    }

    /**
     * On a successful response with data, a null mReservation adopts the server copy and builds
     * the widgets. The reservation's own text is appended as a message, then each thread message
     * is inserted at index 0. For example, starting from an empty list with thread [A, B], the
     * result is [B, A, original]. Null data closes the screen. Every response and failure
     * dismisses the progress dialog.
     */
    private void loadDetailsReservation(int id) {
        Call<Reservation.ResponseDetail> call = RetrofitAPI.getInstance(this).getDetailReservation(id);
        call.enqueue(new Callback<Reservation.ResponseDetail>() {
            @Override
            public void onResponse(Call<Reservation.ResponseDetail> call, Response<Reservation.ResponseDetail> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        Reservation reservation = response.body().data;
                        if (reservation != null) {
                            if (mReservation == null) {
                                mReservation = reservation;
                                setEditWidgets();
                            }
                            Message message = new Message();
                            message.setId(reservation.getId());
                            message.setCreated(reservation.getCreated());
                            // The root message is tagged with the current user as owner, while its
                            // send flag compares the reservation's owner id with mUserId.
                            message.setOwner(mUserId);
                            message.setMessage(reservation.getMessage());
                            message.setSend(reservation.getOwnerId() == mUserId);

                            mMessagesList.add(message);

                            if (reservation.getMessagesList() != null) {
                                for (Message threadMessage : reservation.getMessagesList()) {
                                    // Each thread message counts as sent when its owner equals the
                                    // current user id.
                                    threadMessage.setSend(threadMessage.getOwner() == mUserId);
                                    mMessagesList.add(0, threadMessage);
                                }
                            }
                            mMessageListAdapter.notifyDataSetChanged();
                        } else {
                            finish();
                        }
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<Reservation.ResponseDetail> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }


    private void showNewMessageUI(Message message) {
        mMessagesList.add(0, message);
        // Only the adapter refresh is posted to the UI thread; the insert above runs on the
        // calling thread.
        runOnUiThread(() -> mMessageListAdapter.notifyDataSetChanged());
    }

    private void removeMessage(int index) {
        mMessagesList.remove(index);
        mMessageListAdapter.notifyDataSetChanged();
    }

    /**
     * month is zero-based, hence the +1. The button shows day-month-year in the default locale,
     * while the stored value is year-month-day formatted with Locale.US so the digits stay ASCII.
     * An already chosen from time is left as it was.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        mDateButton.setText(String.format(Locale.getDefault(), "%02d-%02d-%d",
                day,
                (month + 1), year));
        mReservation.setReserveDate(String.format(Locale.US, "%d-%02d-%02d",
                year,
                (month + 1), day));
    }

    @OnClick({R.id.reservation_date_button,
            R.id.reservation_from_time_button,
            R.id.reservation_shop_button,
            R.id.reservation_shop_view,
            R.id.reservation_send_button,
            R.id.reservation_staff_button,
            R.id.reservation_staff_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reservation_date_button:
                showDatePicker();
                break;
            case R.id.reservation_from_time_button:
                // A from time needs a date first and then a shop; a shop id of 0 means none is
                // chosen yet. The shop dialog's confirming action opens the shop chooser directly.
                if (mReservation.getReserveDate() == null) {
                    showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_date"));
                } else if (mReservation.getShopId() == 0) {
                    Utils.showDialog(this, "", String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("select_shop_first"), mNameString),
                            (d, w) -> showFragmentSelectShop());
                } else {
                    validShowFromTime();
                }
                break;
            case R.id.reservation_shop_button:
                showFragmentSelectShop();
                break;
            case R.id.reservation_shop_view:
                // Tapping the shop or staff row reopens its chooser only in create mode; for
                // existing reservations the row is display only.
                if (isNew)
                    showFragmentSelectShop();
                break;
            case R.id.reservation_send_button:
                checkInputAndCreate();
                break;
            case R.id.reservation_staff_button:
                showFragmentSelectStaff();
                break;
            case R.id.reservation_staff_view:
                if (isNew)
                    showFragmentSelectStaff();
                break;

            default:
                break;
        }
    }

    /**
     * Asks the server which times are taken for the chosen staff and date. On success the time
     * grid is shown before progress is dismissed. A "success" of false, a non-2xx code or a
     * failure all go through showErrorValidTimeByStaff, which dismisses progress as well.
     */
    private void validShowFromTime() {
        showProgressDialog();
        RetrofitAPI.
                getInstance(this)
                .getValidTimeByStaff(APIs
                                .getApplicationId(this),
                        mReservation.getStaffId(),
                        mReservation.getReserveDate()).enqueue(new Callback<ValidTimeByStaff>() {
            @Override
            public void onResponse(Call<ValidTimeByStaff> call, Response<ValidTimeByStaff> response) {
                if (response.isSuccessful()) {
                    ValidTimeByStaff valid = response.body();
                    if (valid.success) {
                        showTimePicker(valid);
                        dismissProgressDialog();
                    } else {
                        showErrorValidTimeByStaff(-1);
                    }
                } else {
                    showErrorValidTimeByStaff(response.code());
                }
            }

            @Override
            public void onFailure(Call<ValidTimeByStaff> call, Throwable t) {
                showErrorValidTimeByStaff(-1);
            }
        });
    }

    /**
     * -1 means there is no HTTP code to report. Any other code is appended on a new line; for
     * example 500 adds "Error code: 500" under the retry text.
     */
    private void showErrorValidTimeByStaff(int code) {
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again")
                        + (code == -1 ? "" : "\n" + "Error code: " + code)
                , null);
    }

    private void showFragmentSelectStaff() {
        // The chooser opens only when the application's staff list is non-empty; otherwise a toast
        // explains that no staff exist. An instance registered under the fragment's tag is reused.
        if (NailSpaApplication.getInstance().mStaffs != null && !NailSpaApplication.getInstance().mStaffs.isEmpty()) {
            StaffDialogFragment fragment = (StaffDialogFragment) getFragmentManager().
                    findFragmentByTag(StaffDialogFragment.TAG);
            if (fragment == null) {
                fragment = StaffDialogFragment.newInstance();
            }
            fragment.show(getFragmentManager(), StaffDialogFragment.TAG);
        } else {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("staff_is_empty"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With is_reset_time true, a chosen from time is cleared and the button label restored, since
     * the valid times depend on the staff. The staff row then replaces the button, showing the
     * picture or the launcher icon, the name, and the working hours, which are hidden when empty.
     * A null staff only shows the button again and leaves the stored staff id unchanged.
     */
    public void setCurrentStaff(Staff staff, boolean is_reset_time) {

        if (staff != null) {
            if (is_reset_time) {
                if (mReservation.getFromTime() != null) {
                    mReservation.setFromTime(null);
                    mFromTimeButton.setText(NailSpaApplication.getInstance().getStringTranslated("from_time"));
                }
            }
            mStaffButton.setVisibility(View.GONE);
            mStaffView.setVisibility(View.VISIBLE);
            // load picture staff
            String url = staff.getPicture();
            if ((url != null) && !url.isEmpty()) {
                Picasso.get().load(url).fit().centerInside().into(mAvatarStaffImageView);
            } else {
                mAvatarStaffImageView.setImageResource(R.mipmap.ic_launcher);
            }
            mNameStaffTextView.setText(staff.getName());
            // load staff working hour
            if (staff.getWorkingHour().isEmpty()) {
                mDescriptionStaffTextView.setVisibility(View.GONE);
            } else {
                mDescriptionStaffTextView.setVisibility(View.VISIBLE);
                mDescriptionStaffTextView.setText(staff.getWorkingHour());
            }
            mReservation.setStaffId(staff.getId());
        } else {
            mStaffButton.setVisibility(View.VISIBLE);
            mStaffView.setVisibility(View.GONE);
        }
    }

    private void showFragmentSelectShop() {
        // Reuses a shop chooser already registered under TAG_SELECT_SHOP, or creates one.
        SelectShopDialogFragment fragment = (SelectShopDialogFragment) getFragmentManager().
                findFragmentByTag(TAG_SELECT_SHOP);
        if (fragment == null) {
            fragment = SelectShopDialogFragment.newInstance();
        }
        fragment.show(getFragmentManager(), TAG_SELECT_SHOP);
    }

    /**
     * Shows the shop row in place of the button. The image is the logo, or the picture when there
     * is no logo, or the launcher icon when there is neither. The id is stored through a string
     * setter, and getShopId is later compared with 0 to test whether a shop is set.
     */
    public void setCurrentShop(Shop shop) {
        if (shop != null) {
            mSelectShopButton.setVisibility(View.GONE);
            mShopView.setVisibility(View.VISIBLE);
            // load shop logo, falling back to its picture
            String url = "";
            if (shop.logo != null && !shop.logo.isEmpty()) {
                url = shop.logo;
            } else if (shop.getPicture() != null && !shop.getPicture().isEmpty()) {
                url = shop.getPicture();
            }
            if (!url.isEmpty()) {
                Picasso.get().load(url).into(mAvatarShopImageView);
            } else {
                mAvatarShopImageView.setImageResource(R.mipmap.ic_launcher);
            }
            mNameShopTextView.setText(shop.getName());
            mReservation.setShopId(shop.getId() + "");
        } else {
            mSelectShopButton.setVisibility(View.VISIBLE);
            mShopView.setVisibility(View.GONE);
        }
    }

    /**
     * Progress 1 puts the send button in its in-progress state and 0 returns it to normal. On
     * success the local row for this reservation and user is deleted, the launching intent gets
     * "success" true and is returned with RESULT_OK, and the screen closes.
     */
    private void cancelReservation(Reservation reservation) {
        mSendButton.setProgress(1);
        // Disable button and show progress
        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("canceling"));
        mSendButton.setEnabled(false);

        RetrofitAPI.getInstance(this).cancelReservation(reservation.getId()).
                enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // Delete reservation
                            DBHelper dbHelper = new DBHelper(ReservationActivity.this);
                            dbHelper.deleteReservation(reservation.getId(), mUserId);
                            getIntent().putExtra("success", true);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } else {
                            // Show message and enable button
                            mSendButton.setProgress(0);
                            // After a failed response the user must acknowledge the dialog; only 2
                            // seconds later does the button offer retry. A network failure below
                            // offers retry at once.
                            Utils.showDialog(ReservationActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("error"),
                                    getReservationNameLabel("cancel_your_x_error"),
                                    (d, w) -> new Handler().postDelayed(
                                            () -> {
                                                mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                                                mSendButton.setEnabled(true);
                                            },
                                            2000));
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        // Enable button for retry
                        mSendButton.setProgress(0);
                        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                        mSendButton.setEnabled(true);
                    }
                });
    }

    private void checkInputAndCreate() {
        // Checks run in order and only the first failing one is reported. The to time is normally
        // set together with the from time by setFromTimeSelected. The message length counts
        // characters, so "hello" (5) is rejected and any 10-character text passes.
        if (mReservation.getReserveDate() == null) {
            showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_date"));
        } else if (mReservation.getFromTime() == null) {
            showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_from_time"));
        } else if (mReservation.getToTime() == null) {
            showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_to_time"));
        } else if (mReservation.getShopId() == 0) {
            showToast(NailSpaApplication.getInstance().getStringTranslated("please_choose_shop"));
        } else if (mMessageEditText.getText().toString().length() < 10) {
            mMessageEditText.setError(NailSpaApplication.getInstance().getStringTranslated("message_required_10_words"));
        } else {
            // Add message
            mReservation.setMessage(mMessageEditText.getText().toString());
            // Send Create
            createReservation();
        }
    }

    private void showToast(String value) {
        Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shop and staff are added only when non-zero. Staff is optional; shop is always non-zero here
     * after checkInputAndCreate.
     */
    private void createReservation() {
        mSendButton.setProgress(1);

        // Disable button and show progress
        mSendButton.setEnabled(false);
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("app_id", APIs.getApplicationId(this));
        requestBody.addFormDataPart("user_id", String.valueOf(mUserId));
        requestBody.addFormDataPart("subject", mReservation.getSubject());
        requestBody.addFormDataPart("message", mReservation.getMessage());
        requestBody.addFormDataPart("type", "3");
        requestBody.addFormDataPart("reserve_date", mReservation.getReserveDate());
        requestBody.addFormDataPart("from_time", mReservation.getFromTime());
        requestBody.addFormDataPart("to_time", mReservation.getToTime());
        if (mReservation.getShopId() != 0) {
            requestBody.addFormDataPart("shop_id", mReservation.getShopId() + "");
        }
        if (mReservation.getStaffId() != 0) {
            requestBody.addFormDataPart("staff_id", mReservation.getStaffId() + "");
        }

        Call<ResponseBody> call = RetrofitAPI.getInstance(this).addReservation(requestBody.build());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String errors = "errors";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("success")) {
                            errors = jsonObject.getString("errors");
                        } else {
                            errors = "";
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // Three outcomes. An empty errors means success, and the dialog's action sets
                    // the result and closes the screen. The literal "errors" comes from an
                    // unparsed body or a server sending that word; it shows a generic error and
                    // offers retry after 2 seconds. Any other errors text is treated as a time
                    // conflict, and the button is reset at once.
                    if (errors.isEmpty()) {
                        // Show success of button
                        mSendButton.setProgress(100);
                        mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("success"));
                        Utils.showDialog(ReservationActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("success"),
                                getReservationNameLabel("create_x_success_reservation"),
                                (d, w) -> {
                                    getIntent().putExtra("success", true);
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                });
                    } else if (errors.equalsIgnoreCase("errors")) {
                        Utils.showDialog(ReservationActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                getReservationNameLabel("create_x_error_reservation"),
                                (d, w) -> new Handler().postDelayed(
                                        () -> {
                                            // Enable for create again
                                            mSendButton.setProgress(0);
                                            mSendButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
                                            mSendButton.setEnabled(true);
                                        },
                                        2000));
                    } else {
                        mSendButton.setProgress(0);
                        mSendButton.setEnabled(true);
                        Utils.showDialog(ReservationActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("time_was_conflict"),
                                null);
                    }
                    // Returning here skips the plain reset below, which is only for non-2xx
                    // responses.
                    return;
                }
                mSendButton.setProgress(0);
                mSendButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mSendButton.setProgress(0);
                mSendButton.setEnabled(true);
            }
        });
    }


    /**
     * Expects "HH:mm". The end time is the start plus 30 minutes, computed through Calendar so it
     * wraps past midnight: "09:30" gives "10:00" and "23:30" gives "00:00". The button shows only
     * the start.
     */
    public void setFromTimeSelected(String value) {
        mReservation.setFromTime(value);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(value.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(value.split(":")[1]));
        calendar.add(Calendar.MINUTE, 30);
        mReservation.setToTime(String.format(Locale.US, "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)));
        mFromTimeButton.setText(value);
    }

    private void showTimePicker(ValidTimeByStaff validTimeByStaff) {
        List<TimePicker> timePickers = new ArrayList<>();
        String workingHour = "";
        List<Shop> shops = NailSpaApplication.getInstance().getShops();
        // Takes the working hours of the shop whose id matches the reservation; if several match,
        // the last one wins. With no match, workingHour stays "" and the holiday dialog appears.
        for (Shop shop : shops) {
            if (shop.getId() == mReservation.getShopId()) {
                workingHour = shop.getWorkingHourByDate(mReservation.getDate());
            }
        }
        if (workingHour.isEmpty()) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("shop_holiday_on_this_day"),
                            null);
        } else {
            // The working-hour string ("HH:mm - HH:mm" from Shop.getWorkingHourByDate) is parsed
            // and turned into minutes since midnight. "09:30 - 18:00" gives 570 and 1080. Any
            // other shape throws on split or parse.
            String fromTimeOfShop = workingHour.split("-")[0].trim();
            int fromTimeInt = Integer.parseInt(fromTimeOfShop.split(":")[0]) * 60 +
                    Integer.parseInt(fromTimeOfShop.split(":")[1]);
            String toTimeOfShop = workingHour.split("-")[1].trim();
            int toTimeInt = Integer.parseInt(toTimeOfShop.split(":")[0]) * 60 +
                    Integer.parseInt(toTimeOfShop.split(":")[1]);
            // Builds 48 slots from 00:00 to 23:30. A slot is inside the shop's hours when its
            // minute value lies between the opening and closing values, both ends included. With
            // 09:30 to 18:00 that is 18 slots, including 18:00. Each in-hours slot is marked free
            // or taken by comparing it with the server's list, ignoring case, and the flags given
            // to TimePicker differ for free, taken and outside slots.
            for (int i = 0; i < 1440; i = i + 30) {
                // i / 60 is integer division, so i = 570 gives hour 9 and minute 30, formatted as
                // "09:30".
                String time = String.format(Locale.US, "%02d:%02d", Math.round(i / 60), i % 60);
                if (i >= fromTimeInt && i <= toTimeInt) {
                    boolean isAvailable = true;
                    for (String takenTime : validTimeByStaff.data) {
                        if (time.equalsIgnoreCase(takenTime)) {
                            isAvailable = false;
                            break;
                        }
                    }
                    if (isAvailable) {
                        timePickers.add(new TimePicker(time, false, true));
                    } else {
                        timePickers.add(new TimePicker(time, true, false));
                    }
                } else {
                    timePickers.add(new TimePicker(time, false, false));
                }
            }

            ChooseTimeReservationFragment timeFragment = (ChooseTimeReservationFragment) getFragmentManager().
                    findFragmentByTag(TAG_FROM_TIME_PICKER);
            if (timeFragment == null) {
                timeFragment = ChooseTimeReservationFragment.newInstance();
            }
            // The list is handed over only when the dialog is not already showing, so a dialog
            // already on screen keeps its earlier slots.
            if (!timeFragment.isAdded()) {
                timeFragment.setTimePickers(timePickers);
                timeFragment.show(getFragmentManager(), TAG_FROM_TIME_PICKER);
            }
        }
    }

    private void showDatePicker() {
        // The picker opens on today, while the fresh Calendar below sets the minimum to tomorrow,
        // so today and earlier dates cannot be chosen.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_date"));
        now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, 1);
        dpd.setMinDate(now);

        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }


    /**
     * Built once and made non-cancelable so the user cannot dismiss it while a request runs. The
     * isShowing check keeps repeated calls from showing it twice.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            ACProgressFlower.Builder builder = new ACProgressFlower.Builder(this);
            builder.direction(ACProgressConstant.DIRECT_CLOCKWISE);
            builder.themeColor(Color.WHITE);
            builder.text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...");
            builder.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size));
            builder.fadeColor(Color.DKGRAY);
            mACProgressFlower = builder.build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so every callback can
     * call it.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * May return null for an existing reservation whose details have not arrived yet.
     */
    public Reservation getReservation() {
        return mReservation;
    }
}
