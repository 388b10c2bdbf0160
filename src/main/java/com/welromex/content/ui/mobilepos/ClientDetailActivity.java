/*
 * Shows one client's detail screen. onCreate reads the client from the application's shared
 * mClient and fills the contact rows. It then starts two independent Retrofit requests, whose
 * results fill the appointment and transaction lists through the two inner adapters. Toolbar and
 * row taps pass the client to the edit, photo, call, SMS, email and delete actions; phone calls go
 * through Nammu, which needs init in onCreate and the permission results forwarded from
 * onRequestPermissionsResult. Deletion shows a blocking progress dialog shared by
 * showProgressDialog and dismissProgressDialog, and reports RESULT_OK to the caller once it
 * succeeds.
 */
package com.welromex.content.ui.mobilepos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.client_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.client_appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.client_collapsing)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.photos_label)
    TextView mPhotosLabel;
    @BindView(R.id.message_label)
    TextView mMessageLabel;
    @BindView(R.id.delete_label)
    TextView mDeleteLabel;
    @BindView(R.id.contact_label)
    TextView mContactLabel;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.email_textView)
    TextView mEmailTextView;
    @BindView(R.id.other_contact_textView)
    TextView mOtherContactTextView;
    @BindView(R.id.avatar_imageView)
    ImageView mHeaderImageView;
    @BindView(R.id.other_contact_view)
    ViewGroup mOtherContactView;
    @BindView(R.id.email_view)
    ViewGroup mEmailView;
    @BindView(R.id.photos_imageView)
    ImageView mPhotosImageView;
    @BindView(R.id.message_imageView)
    ImageView mMessageImageView;
    @BindView(R.id.delete_imageView)
    ImageView mDeleteImageView;
    @BindView(R.id.transactions_listView)
    ListView mTransactionsListView;
    @BindView(R.id.transaction_progressBar)
    ProgressBar mTransactionProgressBar;
    @BindView(R.id.cart_status_textView)
    TextView mTransactionsStatusTextView;
    @BindView(R.id.appointment_listView)
    ListView mAppointmentListView;
    @BindView(R.id.appointment_progressBar)
    ProgressBar mAppointmentProgressBar;
    @BindView(R.id.appointment_status_textView)
    TextView mAppointmentStatusTextView;
    @BindView(R.id.transactions_history_label)
    TextView mTransactionsTextView;
    @BindView(R.id.appointment_history_label)
    TextView mAppointmentTextView;

    /**
     * Client shown on this screen, taken from the application's shared mClient in onCreate. Every
     * action, request and adapter below reads it without a null check, so they depend on onCreate
     * not having finished the activity.
     */
    private User.Tenant mUserTenant;
    /**
     * Built lazily on the first showProgressDialog call and reused afterwards; it stays null until
     * a delete is confirmed.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Collapse threshold in percent of the app bar's scroll range: at 20 or more, onOffsetChanged
     * marks the image as hidden.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 20;
    /**
     * Total scroll range of the app bar, read on the first offset callback and cached as long as
     * it is nonzero.
     */
    private int mMaxScrollSize;
    /**
     * Whether the collapse has passed PERCENTAGE_TO_SHOW_IMAGE; only onOffsetChanged changes it.
     */
    private boolean mIsImageHidden;

    /**
     * Request code handed to viewPhotos when the photos row is tapped.
     */
    public static final int REQUEST_AVATAR = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        ButterKnife.bind(this);

        mToolbar.inflateMenu(R.menu.menu_client_detail);
        // Relabels the first menu item with the translated "edit" text, which relies on the menu
        // resource placing the edit action at index 0.
        mToolbar.getMenu().getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated("edit"));
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_edit) {
                // REQUEST_EDIT identifies the edit flow. REQUEST_AVATAR is used for photos.
                mUserTenant.edit(this, User.Tenant.REQUEST_EDIT);
                return true;
            }
            return false;
        });
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Registers this activity so that onOffsetChanged runs on every collapse or expand step of
        // the app bar.
        mAppBarLayout.addOnOffsetChangedListener(this);
        Utils.applySkinFromServer(this, mToolbar, null);

        mPhotosLabel.setText(NailSpaApplication.getInstance().getStringTranslated("photos"));
        mMessageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("text_messages"));
        mDeleteLabel.setText(NailSpaApplication.getInstance().getStringTranslated("delete"));
        mContactLabel.setText(NailSpaApplication.getInstance().getStringTranslated("contact_information"));
        mAppointmentTextView.setText(NailSpaApplication.getInstance().getStringTranslated("appointment_history"));
        mTransactionsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("transactions_history"));

        // The intent is only checked for existence; the client comes from the application
        // singleton, not from intent extras. With no client set, the activity finishes at once
        // instead of rendering empty fields.
        if (getIntent() != null) {
            mUserTenant = NailSpaApplication.getInstance().mClient;
            if (mUserTenant != null) {
                mCollapsingToolbarLayout.setTitle(mUserTenant.fullname);
                showDetailClient();
            } else {
                finish();
            }
        } else {
            finish();
        }
        // Must run before callToClient asks for CALL_PHONE through Nammu.
        Nammu.init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to Nammu, which routes them to the PermissionCallback
        // registered in callToClient.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }
        // The offset is negative while collapsing, so its absolute value is taken. Example: offset
        // -60 with a range of 200 gives 60 * 100 / 200 = 30, which is at least 20, so the image is
        // marked hidden; an offset of -30 gives 15 and clears the flag.
        int percentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;
        if (percentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!mIsImageHidden) {
                mIsImageHidden = true;
            }
        }
        if (percentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (mIsImageHidden) {
                mIsImageHidden = false;
            }
        }
    }

    @OnClick(R.id.phone_view)
    public void callToClient() {
        // Without the CALL_PHONE grant, the call is deferred to Nammu's callback and placed only
        // if the user grants it. A refusal does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, Manifest.permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    DeviceUtil.callPhone(ClientDetailActivity.this, mUserTenant.tel);
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            DeviceUtil.callPhone(this, mUserTenant.tel);
        }
    }

    @OnClick(R.id.photos_view)
    public void viewPhotos() {
        mUserTenant.viewPhotos(this, REQUEST_AVATAR);
    }

    @OnClick(R.id.message_view)
    public void sendMessage() {
        // Opens an SMS to the client's main phone number with an empty body.
        ConnectUtils.sendSms(this, mUserTenant.tel, "");
    }

    @OnClick(R.id.delete_view)
    public void deleteClient() {
        // The dialog has an empty title, and its message fills the confirm_delete_x template with
        // the client's name. The delete request is sent only from the positive-button handler.
        Utils.showDialogYesNo(this,
                "",
                String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), mUserTenant.fullname),
                (dialogInterface, i) -> {
                    showProgressDialog();
                    RetrofitAPI.getInstance(this).deleteTenantUser(mUserTenant.id).enqueue(new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                            // Deletion counts as successful only if the HTTP call succeeds and the
                            // body's success flag is set. Any other outcome, like a transport
                            // failure in onFailure, shows the same deleteError dialog.
                            if (response.isSuccessful() && response.body().success) {
                                Utils.showDialog(ClientDetailActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                        String.format(Locale.getDefault(),
                                                NailSpaApplication.getInstance().getStringTranslated("deleted_x"),
                                                mUserTenant.fullname),
                                        (dialog, which) -> {
                                            // RESULT_OK is set only after the user acknowledges
                                            // the success dialog, so the calling screen learns of
                                            // the deletion when this one closes.
                                            setResult(RESULT_OK);
                                            finish();
                                        });
                            } else {
                                deleteError();
                            }
                            // On both branches the progress dialog is dismissed after the result
                            // dialog has been shown.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                            deleteError();
                            dismissProgressDialog();
                        }
                    });
                });
    }

    /**
     * Shared error dialog for a rejected or failed delete; its null listener means tapping the
     * button only closes the dialog.
     */
    private void deleteError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_delete"),
                null);
    }

    private void showDetailClient() {
        // The main phone is shown without a check, while the email row appears only when the
        // address is non-empty and then opens the mail app addressed to the client.
        mPhoneTextView.setText(mUserTenant.tel);
        if (mUserTenant.email != null && !mUserTenant.email.isEmpty()) {
            mEmailView.setVisibility(View.VISIBLE);
            mEmailTextView.setText(mUserTenant.email);
            mEmailView.setOnClickListener(v -> ConnectUtils.sendEmailUseApp(this, mUserTenant.email, mUserTenant.fullname));
        } else {
            mEmailView.setVisibility(View.GONE);
        }
        // The extra-phones row is shown only when additional_phones is non-empty; a tap calls them.
        if (mUserTenant.additional_phones != null && !mUserTenant.additional_phones.isEmpty()) {
            mOtherContactView.setVisibility(View.VISIBLE);
            mOtherContactTextView.setText(mUserTenant.additional_phones);
            mOtherContactView.setOnClickListener(v -> DeviceUtil.callPhone(this, mUserTenant.additional_phones));
        } else {
            mOtherContactView.setVisibility(View.GONE);
        }
        // The two history requests run concurrently, and each drives only its own progress bar and
        // status text.
        getReservations();
        getCartDataOfTenantUser();
    }

    private void getCartDataOfTenantUser() {
        mTransactionProgressBar.setVisibility(View.VISIBLE);
        // Filters carts by application id, by the signed-in user's id from getUser_2, and by the
        // client's id.
        RetrofitAPI.getInstance(this).getCartDataByTenantUser(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId(), mUserTenant.id).enqueue(new Callback<CartData>() {
            @Override
            public void onResponse(Call<CartData> call, Response<CartData> response) {
                // A missing or empty list is handled like an error: the status text shows the "no
                // transaction" message and no adapter is set.
                if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                    mTransactionsListView.setAdapter(new CartDataAdapter(response.body().data));
                } else {
                    loadCartDataError();
                }
                mTransactionProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CartData> call, Throwable t) {
                loadCartDataError();
                mTransactionProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the this_client_has_no_x template with the translated word "transaction"; empty and
     * failed responses both end here.
     */
    private void loadCartDataError() {
        mTransactionsStatusTextView.setVisibility(View.VISIBLE);
        mTransactionsStatusTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("this_client_has_no_x"), NailSpaApplication.getInstance().getStringTranslated("transaction")));
    }

    private void getReservations() {
        mAppointmentProgressBar.setVisibility(View.VISIBLE);
        // Uses the same application, user and client filters as the cart request, plus the fixed
        // numeric arguments passed to getListReservationTenant as shown.
        RetrofitAPI.getInstance(this).getListReservationTenant(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId(), 3, 0, 5, mUserTenant.id).enqueue(new Callback<Reservation.Response>() {
            @Override
            public void onResponse(Call<Reservation.Response> call, Response<Reservation.Response> response) {
                // As with carts, an empty or missing reservation list falls through to the "no
                // appointment" message.
                if (response.isSuccessful() && response.body().success && response.body().data != null && !response.body().data.isEmpty()) {
                    mAppointmentListView.setAdapter(new ReservationSimpleAdapter(response.body().data));
                } else {
                    loadReservationError();
                }
                mAppointmentProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Reservation.Response> call, Throwable t) {
                loadReservationError();
                mAppointmentProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadReservationError() {
        mAppointmentStatusTextView.setVisibility(View.VISIBLE);
        mAppointmentStatusTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("this_client_has_no_x"), NailSpaApplication.getInstance().getStringTranslated("appointment")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header always reflects the current avatar field. A null or
        // empty avatar loads the gray-blue drawable instead, and fit with centerInside scales
        // either image to the view's bounds.
        if (mUserTenant.avatar != null && !mUserTenant.avatar.isEmpty()) {
            Picasso.get()
                    .load(mUserTenant.avatar)
                    .fit()
                    .centerInside()
                    .into(mHeaderImageView);
        } else {
            Picasso.get()
                    .load(com.welromex.saigontaste.R.drawable.bg_gray_blue)
                    .fit()
                    .centerInside()
                    .into(mHeaderImageView);
        }
    }

    public void showProgressDialog() {
        // Does nothing while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the back button cannot dismiss it while the delete request is
                // pending.
                mACProgressFlower.setCancelable(false);
            }
            // The isShowing check keeps repeated calls from showing the same dialog twice.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Skips when the dialog was never built or the activity is already finishing.
        if (!isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Renders the client's carts from the list received in the response, which is held by
     * reference and indexed by position.
     */
    private class CartDataAdapter extends BaseAdapter {

        private List<CartData.Cart> mCarts;

        CartDataAdapter(List<CartData.Cart> carts) {
            mCarts = carts;
        }

        @Override
        public int getCount() {
            // The list is non-empty here, because the adapter is only created after the caller's
            // isEmpty check.
            return mCarts.size();
        }

        @Override
        public CartData.Cart getItem(int position) {
            return mCarts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CartDataAdapter.ViewHolder holder;
            // Views are inflated only when there is no recycled row; a recycled row reuses the
            // ViewHolder stored in its tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_tenant_cart, null);
                holder = new CartDataAdapter.ViewHolder();
                holder.mNameTextView = convertView.findViewById(R.id.name_textView);
                holder.mAmountTextView = convertView.findViewById(R.id.amount_textView);
                holder.mPointTextView = convertView.findViewById(R.id.point_used_textView);
                holder.mStatusTextView = convertView.findViewById(R.id.status_textView);
                holder.mStatusImageView = convertView.findViewById(R.id.status_imageView);
                convertView.setTag(holder);
            } else {
                holder = (CartDataAdapter.ViewHolder) convertView.getTag();
            }
            CartData.Cart cart = getItem(position);
            holder.mNameTextView.setText(Utils.fromHtml(cart.getName()));
            // The amount line joins the translated label, the formatted amount and the
            // application's currency unit; the line below shows points used with the same number
            // formatting.
            holder.mAmountTextView.setText(NailSpaApplication.getInstance().getStringTranslated("amount") + ": " + Utils.formatNumber(cart.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            holder.mPointTextView.setText(NailSpaApplication.getInstance().getPointsString() + ": " + Utils.formatNumber(cart.point_used));
            // The status row is shown only when status_string is present. Status 6 or 4 selects
            // the fail icon, and any other status selects the success icon. Both branches set
            // visibility because a recycled row may still carry the previous row's state.
            if (cart.status_string != null && !cart.status_string.isEmpty()) {
                if (cart.status == 6 || cart.status == 4) {
                    holder.mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_fail);
                } else {
                    holder.mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_success);
                }
                holder.mStatusTextView.setText(cart.status_string);
                holder.mStatusImageView.setVisibility(View.VISIBLE);
                holder.mStatusTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mStatusImageView.setVisibility(View.GONE);
                holder.mStatusTextView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView mNameTextView;
            TextView mAmountTextView;
            TextView mPointTextView;
            TextView mStatusTextView;
            ImageView mStatusImageView;
        }
    }

    /**
     * Renders the client's reservations as date and time rows, using the same holder-based
     * recycling as CartDataAdapter.
     */
    private class ReservationSimpleAdapter extends BaseAdapter {

        private List<Reservation> mReservation;

        ReservationSimpleAdapter(List<Reservation> reservation) {
            mReservation = reservation;
        }

        @Override
        public int getCount() {
            return mReservation.size();
        }

        @Override
        public Reservation getItem(int position) {
            return mReservation.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_tenant_appointment, null);
                holder = new ViewHolder();
                holder.mDateTextView = convertView.findViewById(R.id.date_textView);
                holder.mTimeTextView = convertView.findViewById(R.id.time_textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Reservation reservation = getItem(position);
            // The date line prefixes the translated "date" label to the reservation's date text.
            // The time line joins the translated "from" and "to" labels with the hour-minute
            // strings, like "From: 09:00 - To: 10:00" when the labels translate that way.
            holder.mDateTextView.setText(NailSpaApplication.getInstance().getStringTranslated("date") + ": " + reservation.getReserveDate());
            holder.mTimeTextView.setText(NailSpaApplication.getInstance().getStringTranslated("from") + ": " + reservation.getFromTimeHM() + " - " + NailSpaApplication.getInstance().getStringTranslated("to") + ": " + reservation.getToTimeHM());
            return convertView;
        }

        class ViewHolder {
            TextView mDateTextView;
            TextView mTimeTextView;
        }
    }

}
