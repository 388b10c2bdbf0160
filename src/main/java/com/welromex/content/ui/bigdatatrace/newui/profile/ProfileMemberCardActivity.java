/*
 * Shows the signed-in user's profile screen from the user, skin and translated strings held by the
 * application singleton, and lets the user change avatar, birthday, hobbies and language, or log
 * out. onCreate binds views, fills labels and profile rows, loads hobbies from cache or server,
 * and sets up a bottom sheet whose language list arrives asynchronously. An avatar change goes
 * from picker to cropper to multipart upload, with both results coming back through
 * onActivityResult. A language change saves the choice, downloads translated phrases into the
 * local key-value store and restarts the screen. Logout chains sign-out, token update and then
 * either an app restart or a RESULT_OK finish carrying EXTRA_LOGOUT.
 */
package com.welromex.content.ui.bigdatatrace.newui.profile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.AppLinks;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.HobbiesAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.Language;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.GridAutofitLayoutManager;
import com.welromex.content.ui.MemberShipCardActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileMemberCardActivity extends AppCompatActivity {
    /**
     * Result-intent key that logoutCheckForceLogon sets to true when logout ends by finishing this
     * screen with RESULT_OK instead of restarting the app.
     */
    public static final String EXTRA_LOGOUT = "logout";
    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;
    @BindView(R.id.title_textView)
    TextView mTitleTextView;
    @BindView(R.id.header_view)
    View mHeaderView;
    @BindView(R.id.header_view_2)
    View mHeader2View;

    @BindView(R.id.dim_view)
    View mDimView;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    /**
     * Drives the language sheet. It is created in getListLanguages during onCreate and read by
     * dispatchTouchEvent and goToHome, so it has to exist before the first touch or back press.
     */
    private BottomSheetBehavior mBottomSheetBehavior;


    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.birthday_label)
    TextView mBirthdayLabel;
    @BindView(R.id.birthday_textView)
    TextView mBirthdayTextView;
    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;
    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;
    @BindView(R.id.email_textView)
    TextView mEmailTextView;
    @BindView(R.id.permission_label)
    TextView mPermissionLabel;
    @BindView(R.id.permission_textView)
    TextView mPermissionTextView;
    @BindView(R.id.upload_status_textView)
    TextView mUploadStatusTextView;
    @BindView(R.id.invite_label)
    TextView mInviteLable;
    @BindView(R.id.inviteView)
    View mInviteView;
    @BindView(R.id.hobbies_textView)
    TextView mHobbiesTextView;
    @BindView(R.id.hobbies_view)
    View mHobbiesView;
    @BindView(R.id.hobbies_recyclerView)
    RecyclerView mHobbiesRecyclerView;

    @BindView(R.id.language_recyclerView)
    RecyclerView mLanguageRecyclerView;

    @BindView(R.id.language_info_view)
    View mLanguageView;
    @BindView(R.id.language_imageView)
    ImageView mLanguageIcon;
    @BindView(R.id.language_label)
    TextView mLanguageLabel;
    @BindView(R.id.language_textView)
    TextView mLanguageTextView;
    @BindView(R.id.select_language_label)
    TextView mSelectLanguageLabel;

    private HobbiesAdapter mHobbiesAdapter;

    /**
     * Holds the cropped avatar until its upload succeeds. While it is non-null, the upload button
     * posts it again instead of opening the picker, so a failed upload can be retried with one
     * tap.
     */
    private Uri mCurrentUri = null;
    private SharedPreferences mPreferences;
    private ACProgressFlower mACProgressFlower;
    /**
     * Only read in onCreate to choose whether the invite row is shown.
     */
    private boolean showInvite = false;
    /**
     * Captured at creation so that logoutSuccess can still choose its startup branch after
     * onLogout has cleared the application's user.
     */
    private String userStartupCode;

    private FloatingActionButton mFab;
    /**
     * Stays null until the language request succeeds; changLanguage opens the sheet only when this
     * holds items, and LanguageAdapter reads it directly.
     */
    private List<Language> languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_membercard);
        ButterKnife.bind(this);
        // The Facebook SDK is set up before the app-link lookup and before any invite dialog; when
        // the launching intent carries an app-link target, it is shown in a dialog and logged.
        FacebookSdk.sdkInitialize(this);
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Utils.showDialog(this, "Facebook", "App Link Target URL:" + targetUrl.toString(), null);
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }
        mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("profile"));
        Utils.applySkinFromServer(ProfileMemberCardActivity.this, null, mTitleTextView);
        // Subscribes this device to the "news" messaging topic each time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        // Kept in the token field because onLogout and updateToken both send it, letting the
        // server drop this device's registration.
        token = NailSpaApplication.getInstance().getFirebaseToken(ProfileMemberCardActivity.this);

        // The picker's image folder is named after the package; onDestroy clears this
        // configuration again.
        EasyImage.configuration(ProfileMemberCardActivity.this)
                .setImagesFolderName(getPackageName());
        mPreferences = Utils.getSharedPreferences(ProfileMemberCardActivity.this);

        userStartupCode = NailSpaApplication.getInstance().getUser_2().startup_menu;
        mHeaderView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());
        mHeader2View.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());

        // Must be looked up before loadProfile runs, because loadProfile hides it.
        mFab = findViewById(R.id.fab);

        mFab.setOnClickListener(view -> showQRCode());
        // Labels are translated first because loadProfile may then replace the customer id label
        // for some application ids; swapping these two calls would undo that replacement.
        translatedLanguage();
        loadProfile();
        loadHobbies();
        //check languages
        getListLanguages();
        // onCreate never sets showInvite, so it still holds its initial false here and the invite
        // row ends up hidden.
        if (showInvite) {
            mInviteView.setVisibility(View.VISIBLE);
        } else {
            mInviteView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Routed through goToHome so that an open language sheet is collapsed first instead of
        // leaving the screen.
        goToHome();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to Nammu is what makes the PermissionCallback registered in
        // openChooserWithGallery fire after the system prompt.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(ProfileMemberCardActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage checks for its own request codes first. When the user picks a file, only the
        // first one is passed to cropImage, and the cropper's result comes back through this same
        // method under CROP_IMAGE_ACTIVITY_REQUEST_CODE below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, ProfileMemberCardActivity.this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                //Handle the images
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    cropImage(Uri.fromFile(imageFiles.get(0)));
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // A camera shot that was taken but then cancelled leaves a file behind, so it
                    // is deleted here.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ProfileMemberCardActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        // When cropping succeeds, the URI is stored and uploaded at once. A crop error shows a
        // translated dialog. Any other result code except cancel reopens the camera.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mCurrentUri = result.getUri();
                setAvatarAndPostToServer(mCurrentUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utils.showDialog(ProfileMemberCardActivity.this,
                        NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"),
                        null
                );
            } else if (resultCode != RESULT_CANCELED) {
                EasyImage.openCamera(ProfileMemberCardActivity.this, 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // if the sheet is open and the touch is outside it
            // A tap landing outside the expanded sheet collapses it. Returning true consumes the
            // tap so it does not also click a view underneath. Every other event goes through
            // normal dispatch.
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showQRCode() {
        // Opens the membership card screen from the floating button, which loadProfile hides
        // whenever a user is present.
        startActivity(new Intent(this, MemberShipCardActivity.class));
    }


    private void translatedLanguage() {
        // The "%s" format passes the translated text through unchanged, so these labels show
        // exactly the translation for each key.
        mCustomerIdLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("customer_id")));
        mPermissionLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("level")));
        mInviteLable.setText(NailSpaApplication.getInstance().getStringTranslated("invite_friends"));
        mSelectLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("set_your_language"));
        mBirthdayLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("birthday")));
    }

    @OnClick(R.id.inviteView)
    public void inviteFriendsOnFacebook() {
        String logoUrl = NailSpaApplication.getInstance().getCompanyProfile().logoUrl;
        // The invite is shown only when the SDK reports that the dialog can be shown; otherwise
        // the tap does nothing. The company logo is used as the preview image.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://app.example/registrations")
                    .setPreviewImageUrl(logoUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Fills every profile row from the application's cached user; when there is no user, nothing
     * is filled and the rows keep their layout defaults.
     */
    private void loadProfile() {
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user != null) {
            mCustomerIdTextView.setText(user.getCustomerId());
            mNameTextView.setText(user.getFullName());
            // With no birthday stored, the row turns into a button that opens the date picker;
            // editBirthday removes that click listener once the server accepts a date.
            if (!TextUtils.isEmpty(user.getBirthday())) {
                mBirthdayTextView.setText(user.getBirthday());
            } else {
                mBirthdayTextView.setText(NailSpaApplication.getInstance().getStringTranslated("update_birthday_button"));
                mBirthdayTextView.setOnClickListener(view -> showBirthdayDialog());
            }
            // Any email containing "fb.com" is treated as a Facebook sign-in, and translated text
            // is shown instead of the address.
            if (user.getEmail().contains("fb.com")) {
                mEmailTextView.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in_with_facebook"));
            } else {
                mEmailTextView.setText(user.getEmail());
            }

            // When an avatar URL is present, it is loaded and cropped to fit, with a bundled
            // avatar shown on error, and the status text says "edit". Otherwise the status invites
            // an upload.
            if (!NailSpaApplication.getInstance().getUser_2().getAvatarUrl().isEmpty()) {
                Picasso.get()
                        .load(NailSpaApplication.getInstance().getUser_2().getAvatarUrl())
                        .fit()
                        .centerCrop()
                        .error(com.welromex.saigontaste.R.drawable.ic_avatar)
                        .into(mAvatarImageView);
                mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
            } else {
                mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));
            }

            mFab.hide();

            // The role label is chosen in this order: admin gives business manager, then two
            // application ids get their own labels, and otherwise the type and level fields
            // decide. For example, type 0 with level 1 shows customer, while type 1 with level 0,
            // or type 0 with level 2, shows staff.
            if (user.isAdmin()) {
                mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("business_manager"));
            } else {
                // These two application ids also replace the customer id label that
                // translatedLanguage set, which is why translatedLanguage has to run first.
                if (APIs.getApplicationId(this).toLowerCase().equalsIgnoreCase("bigdatatrace")) {
                    mPermissionTextView.setText("N\u00f4ng D\u00e2n");

                    mCustomerIdLabel.setText(NailSpaApplication.getInstance().getStringTranslated("farmer_id"));
                } else if (APIs.getApplicationId(this).toLowerCase().equalsIgnoreCase("shipper")) {
                    mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("shipper_"));
                    mCustomerIdLabel.setText(NailSpaApplication.getInstance().getStringTranslated("shipper_id"));

                } else
                    mPermissionTextView.setText(
                            ((user.type != 1) && (user.level <= 1)) ?
                                    NailSpaApplication.getInstance().getStringTranslated("customer") : NailSpaApplication.getInstance().getStringTranslated("staff")
                    );
            }

            //language
            if (user.language_id == 0 || user.language_name == null || user.language_name.isEmpty()) {
                // The row is hidden when the language id is 0 or the name is missing. Because this
                // row is also the click target for changLanguage, the sheet cannot be opened in
                // that case.
                mLanguageView.setVisibility(View.GONE);
            } else {
                mLanguageView.setVisibility(View.VISIBLE);
                mLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("language"));
                // Without an icon URL, English gets the bundled flag drawable and any other
                // language hides the icon; with a URL, the flag is loaded from it.
                if (user.language_icon == null || user.language_icon.isEmpty()) {
                    if (user.language_name.equalsIgnoreCase("English")) {
                        // Load flag
                        Picasso.get()
                                .load(com.welromex.saigontaste.R.drawable.ic_country_united_kingdom)
                                .fit()
                                .centerInside()
                                .into(mLanguageIcon);
                    } else {
                        mLanguageIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Load flag
                    Picasso.get()
                            .load(user.language_icon)
                            .fit()
                            .centerInside()
                            .into(mLanguageIcon);
                }
                mLanguageTextView.setText(user.language_name);
            }

        }

    }

    /**
     * Shows the cached hobby list when there is one. Otherwise the section stays hidden while the
     * list is fetched, sending the user id or an empty string when no user is signed in. A
     * successful, non-empty reply is cached on the application and then shown, while failures
     * leave the section hidden without any message.
     */
    private void loadHobbies() {
        // check if hobbies loaded
        if (NailSpaApplication.getInstance().getHobbies() != null
                && !NailSpaApplication.getInstance().getHobbies().isEmpty()) {
            showHobbies(NailSpaApplication.getInstance().getHobbies());
        } else {
            mHobbiesView.setVisibility(View.GONE);
            RetrofitAPI.getInstance(ProfileMemberCardActivity.this)
                    .getListHobbies(NailSpaApplication.getInstance().getUser_2() != null
                                    ? String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()) : ""
                            , APIs.getApplicationId(this))
                    .enqueue(new Callback<Hobby.Response>() {
                        @Override
                        public void onResponse(Call<Hobby.Response> call, Response<Hobby.Response> response) {
                            // An empty list counts as nothing to show, so it is neither cached nor
                            // displayed.
                            if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                                NailSpaApplication.getInstance().setHobbies(response.body().data);
                                showHobbies(response.body().data);
                            }
                        }

                        @Override
                        public void onFailure(Call<Hobby.Response> call, Throwable t) {
                        }
                    });
        }
    }

    private void showHobbies(final List<Hobby> hobbies) {
        if (!hobbies.isEmpty()) {
            mHobbiesView.setVisibility(View.VISIBLE);
            // Rounds the count up to rows of three: 7 hobbies give 2 + 1 = 3, and 6 give 2 + 0 =
            // 2. The result fills the placeholder in the translated prompt.
            int totalRows = (hobbies.size() / 3) + (hobbies.size() % 3 != 0 ? 1 : 0);
            mHobbiesTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_select_x_hobbies"), totalRows));
            // The grid fits as many columns as the hobby item size allows across the available
            // width.
            final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(ProfileMemberCardActivity.this, getResources().getDimensionPixelSize(R.dimen.hobbies_item_size));
            mHobbiesRecyclerView.setLayoutManager(layoutManager);
            mHobbiesRecyclerView.setHasFixedSize(true);
            mHobbiesAdapter = new HobbiesAdapter(ProfileMemberCardActivity.this, hobbies, true);
            mHobbiesRecyclerView.setAdapter(mHobbiesAdapter);
            // Each tap flips that hobby's selection, redraws the grid and then sends the whole
            // current selection to the server. Each call to showHobbies adds another touch
            // listener to the same RecyclerView.
            mHobbiesRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ProfileMemberCardActivity.this, (view, position) -> {
                hobbies.get(position).invertSelected();
                mHobbiesAdapter.notifyDataSetChanged();

                changeHobbiesSelected();
            }));
        } else {
            mHobbiesView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the selection from the application's hobby list rather than the adapter's list.
     * Selected ids 3, 7 and 12 give "3,7,12," and trimming the last character gives "3,7,12". When
     * nothing is selected, an empty string is sent.
     */
    private void changeHobbiesSelected() {
        // send the selected hobbies to the server
        if (NailSpaApplication.getInstance().getHobbies() == null)
            return;
        String strHobbies = "";
        for (Hobby hobbie : NailSpaApplication.getInstance().getHobbies()) {
            if (hobbie != null && hobbie.isSelected()) {
                strHobbies += hobbie.getId() + ",";
            }
        }
        if (!strHobbies.isEmpty()) {
            strHobbies = strHobbies.substring(0, strHobbies.length() - 1);
        }
        // The reply is ignored on success and on failure, so the on-screen selection stays as the
        // user left it even if the server did not save it.
        RetrofitAPI.getInstance(ProfileMemberCardActivity.this)
                .editUserInfoHobbies(NailSpaApplication.getInstance().getUser_2().getId(), strHobbies)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                    }
                });
    }


    private void showBirthdayDialog() {
        // The picker opens on today's date, and setMaxDate below stops a future date from being
        // picked.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd =
                DatePickerDialog.newInstance(
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // monthOfYear is zero-based, so picking 5 March 1990 gives year 1990,
                            // month 2 and day 5, which formats as "1990-03-05".
                            editBirthday(
                                    String.format(
                                            Locale.getDefault(),
                                            "%d-%02d-%02d",
                                            year, monthOfYear + 1, dayOfMonth
                                    )
                            );
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), null);
    }

    /**
     * Sends only the birthday, with the other two profile fields as null. A successful reply is
     * copied into the cached user, which is stored back, and the row stops being clickable. A
     * reply that is not successful just closes the progress dialog, while a network failure also
     * shows a short "failed" toast.
     */
    private void editBirthday(String birthday) {
        // update birthday
        showProgressDialog();
        RetrofitAPI.getInstance(this).editUserInfo(NailSpaApplication.getInstance().getUser_2().getId(),
                birthday,
                null,
                null
        ).enqueue(new Callback<User.EditUserResponse>() {
            @Override
            public void onResponse(Call<User.EditUserResponse> call, Response<User.EditUserResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body().success && response.body().data != null) {
                    User editedUser = response.body().data;
                    User user = NailSpaApplication.getInstance().getUser_2();
                    user.setmBirthday(editedUser.getBirthday());
                    NailSpaApplication.getInstance().setUser(user);
                    mBirthdayTextView.setText(editedUser.getBirthday());
                    mBirthdayTextView.setOnClickListener(null);
                }
            }

            @Override
            public void onFailure(Call<User.EditUserResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                Toast.makeText(ProfileMemberCardActivity.this, "failed", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void cropImage(Uri uri) {
        // Crops to a square at a requested 1080 by 1080 and writes the result back to the same
        // URI, so the cropped image overwrites the picked file.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080, 1080)
                .setOutputUri(uri)
                .start(this);
    }

    /**
     * With a cropped image still waiting, the tap uploads it again. Otherwise, a user who already
     * has an avatar is asked to confirm first, and a user without one goes straight to the picker.
     */
    @OnClick(R.id.upload_red_imageView)
    public void editAvatar() {
        // check avatar selected
        if (mCurrentUri != null) {
            setAvatarAndPostToServer(mCurrentUri);
        } else {
            if (!NailSpaApplication.getInstance().getUser_2().getAvatarUrl().isEmpty()) {
                Utils.showDialogYesNo(ProfileMemberCardActivity.this, NailSpaApplication.getInstance().getStringTranslated("edit_avatar"),
                        NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"),
                        (dialog, which) -> openChooserWithGallery(),
                        null);
            } else {
                openChooserWithGallery();
            }
        }
    }

    private void openChooserWithGallery() {
        // Storage and camera permissions are both needed before the chooser opens. If either is
        // missing, both are requested through Nammu, and the chooser opens only once they are
        // granted; a refusal does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(ProfileMemberCardActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(ProfileMemberCardActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            EasyImage.openChooserWithGallery(ProfileMemberCardActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
        }
    }

    /**
     * Shows the local image right away and marks the status as uploading, then posts a multipart
     * form holding the file as "avatar" with type image/jpeg, together with the user id. On
     * success, mCurrentUri is reset and the cached user takes the server's picture URL. On an
     * error reply or a network failure, a toast is shown and mCurrentUri is kept, so the upload
     * button retries.
     */
    private void setAvatarAndPostToServer(Uri uri) {
        if (uri != null) {
            mAvatarImageView.setImageURI(uri);
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("uploading_"));

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            File imFile = new File(uri.getPath());
            builder.addFormDataPart("avatar", imFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imFile));
            builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());

            RetrofitAPI.getInstance(this)
                    .editUserInfoAvatar(builder.build()).enqueue(new Callback<RetrofitAPI.ResponsePicture>() {
                @Override
                public void onResponse(Call<RetrofitAPI.ResponsePicture> call, Response<RetrofitAPI.ResponsePicture> response) {
                    if (response.isSuccessful() && response.body().success) {
                        mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
                        Toast.makeText(ProfileMemberCardActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"), Toast.LENGTH_SHORT).show();

                        mCurrentUri = null; // Reset
                        NailSpaApplication.getInstance().getUser_2().setAvatarUrl(response.body().data.picture);
                    } else {
                        Toast.makeText(ProfileMemberCardActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RetrofitAPI.ResponsePicture> call, Throwable t) {
                    Toast.makeText(ProfileMemberCardActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A null URI only shows a toast, and nothing is sent.
            Toast.makeText(ProfileMemberCardActivity.this, NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
        }
    }


    private void showProgressDialog() {
        // The dialog is built once and then reused. It cannot be cancelled, so the user waits for
        // the request callback to dismiss it. The showing check makes a second call while it is
        // open do nothing.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when no request has ever created the dialog.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    @OnClick(R.id.language_info_view)
    public void changLanguage() {
        // Does nothing until the language list has arrived and holds at least one entry.
        if (languages != null && !languages.isEmpty()) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @OnClick(R.id.back_imageView)
    public void goToHome() {
        // An expanded sheet is collapsed first. Otherwise the screen finishes with RESULT_CANCELED
        // and its own intent, which has no logout flag.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else
        {
            setResult(RESULT_CANCELED, getIntent());
            finish();            // no change language

        }
    }

    @OnClick(R.id.logout_view)
    public void logoutAction() {
        // Logout starts only after the user confirms in the yes/no dialog.
        Utils.showDialogYesNo(ProfileMemberCardActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("logout"), NailSpaApplication.getInstance().getStringTranslated("logout_confirm"),
                (dialog, which) -> onLogout()
        );
    }

    String token;

    public void onLogout() {
        // Without a signed-in user there is nothing to sign out on the server, so the method goes
        // straight to logoutSuccess without a progress dialog.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            logoutSuccess();
            return;
        }
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("regis_token_id", token);
        RetrofitAPI.getInstance(this).signOut(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        // Clears the stored login credentials and the Facebook and user ids.
                        // updateToken is called before the user is cleared because its argument
                        // reads the user id. The progress dialog stays open for updateToken to
                        // close.
                        if (response.isSuccessful() && response.body().success) {
                            mPreferences.edit().putString("login_password", "").apply();
                            mPreferences.edit().putString("login_email", "").apply();
                            mPreferences.edit().putString("fb_user_id", "").apply();
                            mPreferences.edit().putInt("lg_user_id", -1).apply();
                            updateToken(NailSpaApplication.getInstance().getUser_2().getId());
                            NailSpaApplication.getInstance().setUser(null);
                            NailSpaApplication.getInstance().setHobbies(null);
                        } else {
                            dismissProgressDialog();
                            Utils.showDialog(ProfileMemberCardActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("can_not_logout"),
                                    null
                            );
                        }

                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        Utils.showDialog(ProfileMemberCardActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("can_not_logout"),
                                null);

                    }
                });
    }

    private void updateToken(int id) {
        // Tells the server this device's token is no longer logged in (is_login "0"). Both the
        // reply and a failure go on to logoutSuccess, so logout finishes whatever the server
        // answers. With no token, that step is skipped.
        if (token != null && !token.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            builder.addFormDataPart("token", token);
            builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
            builder.addFormDataPart("user_id", String.valueOf(id));
            builder.addFormDataPart("platform", "Android");
            builder.addFormDataPart("is_login", "0");
            RetrofitAPI.getInstance(this)
                    .updateAppRegisToken(builder.build())
                    .enqueue(new Callback<RetrofitAPI.Response>() {

                        @Override
                        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                            dismissProgressDialog();
                            logoutSuccess();
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                            dismissProgressDialog();
                            logoutSuccess();
                        }

                    });
        } else {
            dismissProgressDialog();
            logoutSuccess();
        }
    }

    /**
     * Resets the per-user loaded flag. For the "POS" startup code, the stored configuration is
     * cleared and the app is restarted so it loads fresh. Any other code, or none at all, goes to
     * logoutCheckForceLogon.
     */
    private void logoutSuccess() {
        NailSpaApplication.getInstance().loadedStuffByUser = false;
        if (userStartupCode != null && !userStartupCode.isEmpty()) {
            switch (userStartupCode) {
                case "POS":
                    //reset configuration
                    Utils.getSharedPreferences(this).edit()
                            .putString("last_config", "")
                            .putBoolean("is_sync_app", true)
                            .apply();
                    //restart app to load configuration
                    Utils.restartApplication(this);
                    break;
                default:
                    logoutCheckForceLogon();
                    break;
            }
        } else {
            logoutCheckForceLogon();
        }
    }

    private void logoutCheckForceLogon() {
        // When the company forces log-on, the app gets the same configuration reset and restart as
        // the POS case. Otherwise the screen returns RESULT_OK with EXTRA_LOGOUT set to true, so
        // the caller can tell logout apart from a plain back press.
        if (NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
            Utils.getSharedPreferences(this).edit()
                    .putString("last_config", "")
                    .putBoolean("is_sync_app", true)
                    .apply();
            //restart app to load configuration
            Utils.restartApplication(this);
        } else {
            getIntent().putExtra(ProfileMemberCardActivity.EXTRA_LOGOUT, true);
            setResult(RESULT_OK, getIntent());
            finish();

        }
    }


    /**
     * Sets up the sheet before requesting the list. A peek height of 0 means the collapsed state
     * shows nothing, and the dim view follows the sheet's movement.
     */
    private void getListLanguages() {
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // The dim view appears on any slide, so reaching collapsed is the point where
                    // it is hidden again.
                    mDimView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                mDimView.setVisibility(View.VISIBLE);
                // slideOffset runs from 0 when collapsed to 1 when expanded, so a half-open sheet
                // dims the screen at alpha 0.5.
                mDimView.setAlpha(slideOffset);
            }
        });

        RetrofitAPI.getInstance(ProfileMemberCardActivity.this)
                .getListLanguages(APIs.getApplicationId(this))
                .enqueue(new Callback<Language.Response>() {
                    @Override
                    public void onResponse(Call<Language.Response> call, Response<Language.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // The adapter is attached only after the list is stored, because
                            // LanguageAdapter reads languages without a null check. A failed
                            // request leaves the sheet unable to open.
                            languages = response.body().data;
                            //show data
                            mLanguageRecyclerView.setLayoutManager(new LinearLayoutManager(ProfileMemberCardActivity.this, LinearLayoutManager.VERTICAL, false));
                            mLanguageRecyclerView.setAdapter(new ProfileMemberCardActivity.LanguageAdapter());
                        }
                    }

                    @Override
                    public void onFailure(Call<Language.Response> call, Throwable t) {
                    }
                });
    }

    //List Languages
    private class LanguageAdapter extends RecyclerView.Adapter<ProfileMemberCardActivity.LanguageHolder> {

        @Override
        public ProfileMemberCardActivity.LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent for its layout parameters, but it is not
            // attached, as RecyclerView requires.
            return new ProfileMemberCardActivity.LanguageHolder(getLayoutInflater().inflate(R.layout.list_item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(ProfileMemberCardActivity.LanguageHolder holder, int position) {
            // English always uses the bundled flag drawable, other languages load their flag URL
            // when one is given, and a row with neither leaves the image view unchanged.
            final Language language = languages.get(position);
            holder.name_textView.setText(language.name);
            if (language.name.equalsIgnoreCase("English")) {
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_country_united_kingdom).fit().centerInside().into(holder.flag_imageView);
            } else if (language.link_flag != null && !language.link_flag.isEmpty()) {
                Picasso.get().load(language.link_flag).fit().centerInside().into(holder.flag_imageView);
            }
            holder.itemView.setOnClickListener(v -> {
                // Choosing the current language just collapses the sheet. Choosing a different one
                // asks for confirmation, then starts the update and collapses the sheet while the
                // request runs.
                if (NailSpaApplication.getInstance().getUser_2().language_id != language.id) {
                    Utils.showDialogYesNo(
                            ProfileMemberCardActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("change_language"),
                            String.format(Locale.getDefault(),
                                    NailSpaApplication.getInstance().getStringTranslated("change_language_confirm_x"),
                                    language.name),
                            (dialog, which) -> {
                                updateUserLanguage(language);
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                    );
                } else {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Only called once the adapter is set, which happens after languages has been
            // assigned.
            return languages.size();
        }
    }

    //View holder
    private class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView name_textView;
        ImageView flag_imageView;

        LanguageHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per inflated row, so binding only sets their contents.
            name_textView = itemView.findViewById(R.id.name_textView);
            flag_imageView = itemView.findViewById(R.id.flag_imageView);
        }


    }


    // Restart this activity without transition animations
    private void refreshActivity() {
        // Restarting with the same intent rebuilds every label from the newly stored phrases, and
        // turning off the transition on both finish and start makes the swap look like an in-place
        // refresh.
        finish();
        overridePendingTransition(0, 0);

        //reload act
        startActivity(getIntent());

        overridePendingTransition(0, 0);

    }

    private void getListTranslatedPhrase(int languageId) {
        // Stores each phrase under its namespace, replacing any earlier entry, and restarts the
        // screen only after all of them are written. A store exception stops the loop with no
        // restart. Either way the progress dialog is closed at the end, and on failure too.
        RetrofitAPI.getInstance(this).getListTranslatedPhrase(APIs.getApplicationId(this), languageId)
                .enqueue(new Callback<TranslatedPhraseResponse>() {
                    @Override
                    public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            try {
                                DB snappyDb = NailSpaApplication.getInstance().sharedSnappyDb(ProfileMemberCardActivity.this);
                                for (TranslatedPhrase phrase : response.body().data) {
                                    snappyDb.put(phrase.getNameSpace(), phrase);
                                }
                                refreshActivity();
                            } catch (SnappydbException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The progress dialog opened here stays up through getListTranslatedPhrase, which closes it. A
     * rejected or failed update closes it here instead and shows a long toast.
     */
    private void updateUserLanguage(Language language) {
        //update to user
        showProgressDialog();
        RetrofitAPI.getInstance(ProfileMemberCardActivity.this)
                .updateUserLanguage(NailSpaApplication.getInstance().getUser_2().getId(),
                        language.id,
                        NailSpaApplication.getInstance().getCompanyProfile().getId())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // The cached user's language fields and the saved current language id
                            // are updated before the phrases are fetched, so the restarted screen
                            // shows the new language row.
                            NailSpaApplication.getInstance().getUser_2().language_id = language.id;
                            NailSpaApplication.getInstance().getUser_2().language_icon = language.link_flag;
                            NailSpaApplication.getInstance().getUser_2().language_name = language.name;
                            //List translated
                            mPreferences.edit().putInt("current_language_id", language.id).apply();
                            getListTranslatedPhrase(language.id);
                        } else {
                            updateUserLanguageFailed();
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        updateUserLanguageFailed();
                        dismissProgressDialog();
                    }
                });
    }

    private void updateUserLanguageFailed() {
        Toast.makeText(ProfileMemberCardActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("change_language_failed"),
                Toast.LENGTH_LONG).show();
    }

}
