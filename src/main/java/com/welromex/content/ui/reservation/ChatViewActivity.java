/*
 * Shows a chat thread for one reservation, or, when the MESSAGE_TYPE extra is 100, a thread for a
 * financial support request, and sends new text or image messages into it. onCreate either takes
 * the reservation held by the application and calls showData(true), or fetches one by the TAG_ID
 * extra through loadReservationId, which then calls showData(false). Both paths fill
 * mMessagesList, which is shared with MessagesAdapter and kept newest-first, and the reversed
 * layout shows index 0 at the bottom. Sending puts the message on screen first and posts it
 * afterwards, and on any failure sendNewMessageError takes it back out and restores the text.
 * setListenerMessageWidgets has to run before any load, because the load callbacks use the adapter
 * and the layout manager it creates.
 */
package com.welromex.content.ui.reservation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Message;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.mitsubishinmt.model.MessageNMT;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatViewActivity extends AppCompatActivity {

    /**
     * Intent extra holding a reservation id. Any value above -1 makes onCreate drop the
     * reservation held by the application and fetch this one from the server.
     */
    public static final String TAG_ID = "id_reservation";
    @BindView(R.id.reservation_info_view)
    View mReservationView;
    @BindView(R.id.messages_recyclerView)
    RecyclerView mMessageRecyclerView;
    @BindView(R.id.message_editText)
    EditText mMessageEditText;
    @BindView(R.id.add_picture_imageView)
    ImageView mImgAddPhoto;
    @BindView(R.id.shop_imageView)
    ImageView mShopImageView;
    @BindView(R.id.date_time_textView)
    TextView mDateTimeTextView;
    @BindView(R.id.services_textView)
    TextView mServicesTextView;
    @BindView(R.id.footer_view)
    LinearLayout layoutFooter;

    /**
     * Kept newest-first: replies are inserted at index 0 and the reservation's own opening message
     * is appended at the end. Every change is followed by a notify on mMessagesAdapter.
     */
    private List<Message> mMessagesList = new ArrayList<>();
    private MessagesAdapter mMessagesAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mId is set only when the reservation is loaded from the TAG_ID extra, so it stays 0
     * otherwise. mUserId is compared with each message owner to decide whether that message is
     * drawn as sent.
     */
    private int mId, mUserId;
    private String mTitle;
    private Reservation mReservation;
    /**
     * Read from the MESSAGE_TYPE extra, with 0 when it is absent. Only 0 and 100 load a thread.
     */
    private int messageType = 0;
    //for NMT, messageType==100
    private String mFinancialSupportRequestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_view);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The "title" extra replaces the translated default. This branch runs only when an
            // action bar exists, and a reservation held by the application overrides the title
            // just below.
            if (getIntent() != null & getIntent().getStringExtra("title") != null) {
                mTitle = getIntent().getStringExtra("title");
            } else
                mTitle = NailSpaApplication.getInstance().getStringTranslated("reservation");
        }
        // A push's "id_reservation" names the reservation to show; the one last viewed from a list
        // counts only when none is named.
        if (getIntent().getIntExtra(TAG_ID, -1) > -1) NailSpaApplication.getInstance().mReservation = null;
        // Reservations of type 6 hide the footer view and all other types show it. Exceptions
        // thrown here are swallowed, so the footer keeps its layout default.
        if (NailSpaApplication.getInstance().mReservation != null) {
            mTitle = NailSpaApplication.getInstance().mReservation.getSubject();
            try {
                if (NailSpaApplication.getInstance().mReservation.mType != 6) {
                    layoutFooter.setVisibility(View.VISIBLE);
                } else {
                    layoutFooter.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
        // Must run before loading starts, because showData and the network callbacks use
        // mMessagesAdapter and mLinearLayoutManager.
        setListenerMessageWidgets();
        // With no user held in memory, the id stored under "lg_user_id" is used instead. When
        // neither exists, the activity closes before anything is loaded.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            mUserId = Utils.getSharedPreferences(this).getInt("lg_user_id", -1);
            if (mUserId == -1) {
                finish();
                return;
            }
        } else
            mUserId = NailSpaApplication.getInstance().getUser_2().getId();

        messageType = getIntent().getIntExtra("MESSAGE_TYPE", 0);
        // An absent or empty extra becomes "0", so the request id sent to the server is never
        // null.
        mFinancialSupportRequestId = getIntent().getStringExtra("FINANCIAL_SUPPORTER");
        if (TextUtils.isEmpty(mFinancialSupportRequestId)) {
            mFinancialSupportRequestId = "0";
        }
        // Type 0 uses the held reservation and then reloads its thread. Failing that, it fetches
        // the reservation by id, and with no id it closes. Type 100 hides the photo button, since
        // sendMessageNMT sends text only.
        if (messageType == 0) {
            mReservation = NailSpaApplication.getInstance().mReservation;
            if (mReservation != null) {
                showData(true);
            } else {
                mId = getIntent().getIntExtra(TAG_ID, -1);
                if (mId > -1) {
                    loadReservationId();
                } else {
                    finish();
                }
            }
        } else if (messageType == 100){
            mImgAddPhoto.setVisibility(View.GONE);
            getFinancialSupportRequestMessageList();
        }
        mMessageEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("type_a_message"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application holds this activity as current only between onResume and onPause.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu must see the results, or the callback passed in addPhoto never fires.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked file is sent, together with whatever text is in the input box. A
        // photo taken with the camera and then cancelled is deleted so it does not stay on disk.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Log.d("Choose Image Error ->", String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles == null || imageFiles.isEmpty()) return;
                sendMessage(mMessageEditText.getText().toString(), imageFiles.get(0));
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ChatViewActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Returns 0 unless the reservation was loaded from the TAG_ID extra.
     */
    public int getId() {
        return mId;
    }

    /**
     * The shop, date and services header appears only for type 3 reservations. If setting the
     * subject as title throws, "@" plus the shop name is used instead. loadDetails is false when
     * the caller has already filled the thread.
     */
    private void showData(boolean loadDetails) {
        if (mReservation.mType == 3) {
            showReservationInfo();
            mReservationView.setVisibility(View.VISIBLE);
        } else
            mReservationView.setVisibility(View.GONE);

        Shop shop = mReservation.getShop();
        try {
            getSupportActionBar().setTitle(mReservation.getSubject());
        } catch (Exception e) {
            if (shop != null)
                getSupportActionBar().setTitle("@" + shop.getName());
        }
        /// set images folder name
        EasyImage.configuration(this).setImagesFolderName(getPackageName());
        if (loadDetails)
            loadDetailsReservation();
    }

    private void showReservationInfo() {
        Picasso.get().load(mReservation.getShop().getPicture())
                .fit()
                .centerCrop()
                .error(R.mipmap.ic_launcher)
                .into(mShopImageView);
        // Calendar.HOUR gives 0–11, and the expression maps 0 to 12 while leaving 1–11 unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mReservation.getDateTime().date);
        // The hour is on the 12-hour clock (1–12), so 13:05 prints as "01:05" followed by the
        // translated pm label, and 12:30 as "12:30" pm.
        mDateTimeTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s %s <b>%s</b> %s <b>%02d:%02d %s</b>", mTitle,
                NailSpaApplication.getInstance().getStringTranslated("on_ngay"),
                Utils.formatDateString(calendar.getTime(), "dd/MM/yyy"),
                NailSpaApplication.getInstance().getStringTranslated("at_luc")
                , (calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE),
                NailSpaApplication.getInstance().getStringTranslated(calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm")
        )));
        // qty adds up the selected count of every service. For example, counts 1 and 2 give 3,
        // printed as "03" with the "items" label. A total of exactly 1 uses "item", and 0 shows
        // the no_x_selected template filled with the services name.
        int qty = 0;
        for (Service item : mReservation.getServices()) {
            qty += item.getCountSelected();
        }
        if (qty == 0)
            mServicesTextView.setText(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("no_x_selected"), NailSpaApplication.getInstance().getServicesName()));
        else
            mServicesTextView.setText(
                    Utils.fromHtml(String.format(Locale.getDefault(), "<b>%02d %s</b> %s <b>%02d</b> %s",
                            mReservation.getTotalMinus(),
                            NailSpaApplication.getInstance().getStringTranslated("minutes"),
                            NailSpaApplication.getInstance().getStringTranslated("for_cho"),
                            qty,
                            NailSpaApplication.getInstance().getStringTranslated(qty > 1 ? "items" : "item"))
                    ));
    }

    /**
     * Fetches the reservation by mId. Only an HTTP success with success true and non-null data
     * builds the thread and fills the header. Every other outcome, including a network failure,
     * closes the activity.
     */
    private void loadReservationId() {
        RetrofitAPI.getInstance(this).getDetailReservation(mId).enqueue(new Callback<Reservation.ResponseDetail>() {
            @Override
            public void onResponse(Call<Reservation.ResponseDetail> call, Response<Reservation.ResponseDetail> response) {
                if (response.isSuccessful() && response.body().success) {
                    mReservation = response.body().data;
                    if (mReservation != null) {
                        // The opening message is appended at the end, so it becomes the oldest
                        // entry. Each non-blank reply is then inserted at index 0, so replies A
                        // then B give [B, A, opening]. Text that trims to empty and has no
                        // attachments is skipped.
                        if (!mReservation.getMessage().trim().isEmpty() || mReservation.attachments != null && !mReservation.attachments.isEmpty()) {
                            Message message = new Message();
                            message.setId(mReservation.getId());
                            message.setCreated(mReservation.getCreated());
                            message.setOwner(mReservation.getOwnerId());
                            message.setMessage(mReservation.getMessage());
                            message.setSend(mReservation.getOwnerId() == mUserId);
                            message.attachments = mReservation.attachments;
                            mMessagesList.add(message);
                        }
                        if (mReservation.getMessagesList() != null)
                            for (Message message : mReservation.getMessagesList())
                                if (message.getMessage() != null && !message.getMessage().trim().isEmpty() || message.attachments != null && !message.attachments.isEmpty()) {
                                    message.setSend(message.getOwner() == mUserId);
                                    mMessagesList.add(0, message);
                                }
                        mMessagesAdapter.notifyDataSetChanged();
                        // Scrolls to index 0, the newest entry at the bottom, 200 ms after
                        // posting.
                        mMessageRecyclerView.postDelayed(() -> mLinearLayoutManager.scrollToPosition(0), 200);
                        showData(false);
                        return;
                    }
                }
                finish();
            }

            @Override
            public void onFailure(Call<Reservation.ResponseDetail> call, Throwable t) {
                finish();
            }
        });
    }


    /**
     * Fetches the messages for mFinancialSupportRequestId. Messages are appended in server order,
     * so the first one returned sits at index 0, at the bottom. A successful empty list only
     * refreshes the view, while an unsuccessful response or a network failure closes the activity.
     */
    private void getFinancialSupportRequestMessageList() {
        String applicationId = APIs.getApplicationId(getApplicationContext());

        RetrofitAPI.getInstance(this).getFinancialSupportRequestMessageList(applicationId, mFinancialSupportRequestId).enqueue(new Callback<MessageNMT.Response>() {
            @Override
            public void onResponse(@NonNull Call<MessageNMT.Response> call, @NonNull Response<MessageNMT.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    List<MessageNMT> messageNMTList = response.body().data;
                    if (messageNMTList != null && messageNMTList.size() > 0) {
                        for (MessageNMT messageNMT : messageNMTList) {
                            Message message = new Message();
                            // The id arrives as a string and must parse as an int, otherwise
                            // parseInt throws. Every message gets mUserId as owner.
                            message.setId(Integer.parseInt(messageNMT.id));
                            message.setCreated(messageNMT.created);
                            message.setOwner(mUserId);
                            message.setMessage(messageNMT.message);
                            mMessagesList.add(message);
                        }
                    }

                    mMessagesAdapter.notifyDataSetChanged();
                    mMessageRecyclerView.postDelayed(() -> mLinearLayoutManager.scrollToPosition(0), 200);

                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessageNMT.Response> call, @NonNull Throwable t) {
                finish();
            }
        });
    }

    private void setListenerMessageWidgets() {

        // Handles only the keyboard's send action and consumes it. Non-empty text hides the
        // keyboard and goes to the sender that matches messageType. Whitespace-only text counts as
        // non-empty, while empty text just keeps focus on the input.
        mMessageEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!mMessageEditText.getText().toString().isEmpty()) {
                    Utils.hideKeyboard(ChatViewActivity.this);
                    mMessageEditText.clearFocus();
                    if (messageType == 100) {
                        sendMessageNMT(mMessageEditText.getText().toString());
                    } else {
                        sendMessage(mMessageEditText.getText().toString(), null);
                    }
                } else mMessageEditText.requestFocus();
                return true;
            }
            return false;
        });
        // Gaining focus scrolls to the newest message after 500 ms.
        mMessageEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mMessageRecyclerView.postDelayed(() -> mLinearLayoutManager.scrollToPosition(0), 500);
            }
        });
        mMessageRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Reverse layout draws index 0 at the bottom, and stacking from the end keeps a short list
        // against the bottom edge. Together they make insertions at index 0 appear as the newest
        // line.
        mLinearLayoutManager.setStackFromEnd(true);
        mLinearLayoutManager.setReverseLayout(true);
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessagesAdapter = new MessagesAdapter(this, mMessagesList);
        mMessageRecyclerView.setAdapter(mMessagesAdapter);
    }

    @OnClick(R.id.add_picture_imageView)
    public void addPhoto() {
        // Both storage and camera permissions must already be granted to open the chooser
        // directly. Otherwise Nammu asks for both, the chooser opens only when they are granted,
        // and a refusal does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {

                    EasyImage.openChooserWithGallery(ChatViewActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }

    }

    /**
     * Builds an incoming message, not marked as sent, stamped with the current time and the
     * reservation id. It needs mReservation to be set.
     */
    public void receiveNewMessage(String message) {
        Message msg = new Message();
        msg.setId(mReservation.getId());
        msg.setMessage(message);
        msg.setCreated(Utils.getDateTimeNowWithFormat());
        msg.setSend(false);
        showNewMessageUI(msg);
    }

    /**
     * The list is changed on the calling thread, and the adapter notify is always posted to the UI
     * thread.
     */
    private void showNewMessageUI(Message message) {
        mMessagesList.add(0, message);
        runOnUiThread(() -> mMessagesAdapter.notifyDataSetChanged());
    }

    private void removeMessage(int index) {
        mMessagesList.remove(index);
        mMessagesAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing without a reservation, so type 100 chats use sendMessageNMT instead. The image
     * is shrunk, the message is shown and the input cleared before posting. The post is a
     * multipart form sent as a reply, with parent_id set to the reservation id.
     */
    public void sendMessage(String message, File image) {
        if (mReservation == null) return;
        if (image != null)
            image = Utils.reduceImageSize(image, this);
        // The held reservation's message is overwritten with the latest text sent.
        mReservation.setMessage(message);
        Message msg = new Message();
        msg.setId(mReservation.getId());
        msg.setMessage(message);
        msg.setCreated(Utils.getDateTimeNowWithFormat());
        msg.setSend(true);

        if (image != null) {
            msg.attachments = new ArrayList<>();
            msg.attachments.add(new Reservation.Attachment(image));
        }

        showNewMessageUI(msg);
        mMessageEditText.setText("");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("user_id", String.valueOf(mUserId));
        builder.addFormDataPart("subject", mReservation.getSubject());
        builder.addFormDataPart("message", message);
        builder.addFormDataPart("type", "" + mReservation.mType);
        builder.addFormDataPart("parent_id", String.valueOf(mReservation.getId()));
        if (image != null) {
            // The image is sent as image/jpeg under the part name "image[]", carrying the shrunk
            // file's name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), image);
            builder.addFormDataPart("image[]", image.getName(), requestBody);
        }
        RetrofitAPI.getInstance(this).addReservation(builder.build()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // errors starts non-empty, so a body that cannot be read or parsed counts as a
                // failure. It is cleared only when "success" is true. When success is false, the
                // server's "errors" string decides, and an empty string there is still taken as
                // success.
                String errors = "errors";
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("success"))
                            errors = "";
                        else
                            errors = jsonObject.getString("errors");
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    if (!errors.isEmpty())
                        sendNewMessageError(msg, message);
                } else
                    sendNewMessageError(msg, message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                sendNewMessageError(msg, message);
            }
        });
    }

    /**
     * Needs no reservation and sends no id with the message. A null body, which includes any HTTP
     * error, or success false, counts as a failure.
     */
    public void sendMessageNMT(String message){
        Message msg = new Message();
        msg.setMessage(message);
        msg.setCreated(Utils.getDateTimeNowWithFormat());
        msg.setSend(true);

        showNewMessageUI(msg);
        mMessageEditText.setText("");

        String applicationId = APIs.getApplicationId(this);
        String userId = String.valueOf(mUserId);
        String financialSupportRequestId = mFinancialSupportRequestId;

        RetrofitAPI.getInstance(this).createFinancialSupportRequestMessage(applicationId, userId, financialSupportRequestId, message).enqueue(new Callback<MessageNMT.ResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<MessageNMT.ResponseObject> call, @NonNull Response<MessageNMT.ResponseObject> response) {
                if (response.body() == null || !response.body().success) {
                    sendNewMessageError(msg, message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessageNMT.ResponseObject> call, @NonNull Throwable t) {
                sendNewMessageError(msg, message);
            }
        });
    }

    /**
     * Removes the given failed message from the list, wherever it now is, then shows the error.
     * The text is put back in the input so it can be resent.
     */
    private void sendNewMessageError(Message msg, String message) {
        // When the message is no longer in the list, index is -1 and nothing is removed, but the
        // dialog is still shown and the text still restored.
        int index = mMessagesList.indexOf(msg);
        if (index >= 0)
            removeMessage(index);
        //show error here
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_send_message"), null);
        // The restored text replaces anything typed since the send.
        mMessageEditText.setText(message);
    }

    /**
     * Builds the thread the same way as loadReservationId, for the already held mReservation. The
     * list is not cleared first. A failed or unsuccessful response leaves the screen as it is.
     */
    private void loadDetailsReservation() {
        RetrofitAPI.getInstance(this).getDetailReservation(mReservation.getId())
                .enqueue(new Callback<Reservation.ResponseDetail>() {
                    @Override
                    public void onResponse(Call<Reservation.ResponseDetail> call, Response<Reservation.ResponseDetail> response) {
                        if (response.isSuccessful() && response.body().success) {
                            Reservation reservation = response.body().data;
                            if (reservation != null) {
                                if (!reservation.getMessage().trim().isEmpty() || reservation.attachments != null && !reservation.attachments.isEmpty()) {
                                    Message message = new Message();
                                    message.setId(reservation.getId());
                                    message.setCreated(reservation.getCreated());
                                    message.setOwner(reservation.getOwnerId());
                                    message.setMessage(reservation.getMessage());
                                    message.setSend(reservation.getOwnerId() == mUserId);
                                    message.attachments = reservation.attachments;
                                    mMessagesList.add(message);
                                }
                                if (reservation.getMessagesList() != null)
                                    for (Message message : reservation.getMessagesList())
                                        if (message.getMessage() != null && !message.getMessage().trim().isEmpty() || message.attachments != null && !message.attachments.isEmpty()) {
                                            message.setSend(message.getOwner() == mUserId);
                                            mMessagesList.add(0, message);
                                        }
                                mMessagesAdapter.notifyDataSetChanged();
                                mMessageRecyclerView.postDelayed(() -> mLinearLayoutManager.scrollToPosition(0), 200);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Reservation.ResponseDetail> call, Throwable t) {

                    }
                });
    }

    /**
     * Wraps each URL in an ImageModel whose other two fields are empty. PhotoDetailActivity opens
     * at the given index, passed under "position", with the images under "data".
     */
    public void showAttachInSlider(List<String> urls, int index) {
        ArrayList<ImageModel> imageLinks = new ArrayList<>();
        for (String item : urls)
            imageLinks.add(new ImageModel("", item, ""));

        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", imageLinks);
        intent.putExtra("position", index);
        startActivity(intent);
    }
}
