/*
 * Builds the signed-in user's profile screen from the application singleton's cached user, company
 * profile and translated strings, and edits that user on the server. Avatar changes flow from
 * EasyImage's picker or camera, through the square cropper, into onActivityResult and then a
 * multipart upload. Hobbies, birthday and language are edited through Retrofit calls whose
 * callbacks update the cached user. Logout runs as a chain: sign out, clear stored credentials,
 * update the push token, then either restart the app or return RESULT_OK with EXTRA_LOGOUT. The
 * language list lives in a bottom sheet whose open or closed state also drives touch handling and
 * the done button.
 */
package com.welromex.content.ui;

import android.app.Activity;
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

import androidx.annotation.NonNull;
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
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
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

public class ProfileActivity extends AppCompatActivity {

    /**
     * Set to true on the returned intent only by the non-restart logout path in
     * logoutCheckForceLogon, together with RESULT_OK, so the caller can tell a logout from a plain
     * close.
     */
    public static final String EXTRA_LOGOUT = "logout";

    private static final int REQUEST_OPEN_CAMERA = 7459;

    private static final int REQUEST_PICKER_IMAGE = 7460;

    @BindView(R.id.title_textView)
    TextView mTitleTextView;

    @BindView(R.id.name_textView)
    TextView mNameTextView;

    @BindView(R.id.birthday_textView)
    TextView mBirthdayTextView;

    @BindView(R.id.birthday_label)
    TextView mBirthdayLabel;

    @BindView(R.id.email_textView)
    TextView mEmailTextView;

    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;

    @BindView(R.id.customer_id_label)
    TextView mCustomerIdLabel;

    @BindView(R.id.permission_textView)
    TextView mPermissionTextView;

    @BindView(R.id.permission_label)
    TextView mPermissionLabel;

    @BindView(R.id.upload_status_textView)
    TextView mUploadStatusTextView;

    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;

    @BindView(R.id.hobbies_textView) TextView mHobbiesTextView;
    @BindView(R.id.hobbies_recyclerView) RecyclerView mHobbiesRecyclerView;
    @BindView(R.id.hobbies_view) View mHobbiesView;

    @BindView(R.id.language_label) TextView mLanguageLabel;
    @BindView(R.id.language_textView) TextView mLanguageTextView;
    @BindView(R.id.language_imageView) ImageView mLanguageIcon;
    @BindView(R.id.language_info_view) View mLanguageView;

    @BindView(R.id.header_view)
    View mHeaderView;

    @BindView(R.id.header_view_2)
    View mHeader2View;

    @BindView(R.id.invite_label) TextView mInviteLable;
    @BindView(R.id.select_language_label) TextView mSelectLanguageLabel;
    @BindView(R.id.inviteView) View mInviteView;

    /**
     * Holds a cropped avatar whose upload has not yet succeeded. The upload callback clears it on
     * success, so while it is non-null a tap on the edit icon retries that upload instead of
     * picking a new photo.
     */
    private Uri mCurrentUri = null;

    private SharedPreferences mPreferences;

    private ACProgressFlower mACProgressFlower;

    private HobbiesAdapter mHobbiesAdapter;

    /**
     * Push token read once in onCreate and reused by both logout requests. If it is null or empty,
     * updateToken skips its request.
     */
    String token;

    private FloatingActionButton mFab;

    /**
     * Created in getListLanguages, which onCreate calls. dispatchTouchEvent, changLanguage and
     * goToHome dereference it, so it must be set before any touch reaches the screen.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    @BindView(R.id.dim_view) View mDimView;

    @BindView(R.id.bottom_sheet) View bottomSheet;

    @BindView(R.id.language_recyclerView) RecyclerView mLanguageRecyclerView;

    /**
     * Stays null until the language request succeeds. LanguageAdapter reads it directly, and it is
     * attached only after this is assigned.
     */
    private List<Language> languages;

    /**
     * Captured in onCreate while the user is still cached. logoutSuccess reads it after the user
     * has been cleared, so it reflects the user who opened the screen.
     */
    private String userStartupCode;

    /**
     * Read only at the end of onCreate to decide whether the invite row is visible. When false,
     * the row is GONE.
     */
    private boolean showInvite = false;
    /**
     * The setup order matters. mFab is assigned before loadProfile, because loadProfile calls
     * mFab.hide(). getListLanguages runs here so the bottom sheet behavior exists before any touch
     * is dispatched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // The Facebook SDK must be initialized before the app-link lookup below and before the
        // invite dialog is used.
        FacebookSdk.sdkInitialize(this); //Facebook

        // When the screen was opened from a Facebook app link, the target URL is shown in a dialog
        // and logged. Otherwise this is null and nothing happens.
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Utils.showDialog(ProfileActivity.this,"Facebook","App Link Target URL:" + targetUrl.toString(), null);
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("profile"));
        Utils.applySkinFromServer(this, null, mTitleTextView);

        // Subscribes this device to the "news" messaging topic every time the profile opens.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        token = NailSpaApplication.getInstance().getFirebaseToken(this);

        // Picked and camera photos are stored in a folder named after the package. onDestroy
        // clears this configuration again.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());

        mPreferences = Utils.getSharedPreferences(this);
        // Any exception while reading the cached user's startup code, such as no cached user,
        // falls back to an empty code, which sends logout down the plain path.
        try {
            userStartupCode = NailSpaApplication.getInstance().getUser_2().startup_menu;
        }catch (Exception e){
            userStartupCode = "";
        }

        mHeaderView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());
        mHeader2View.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());

        mFab = findViewById(R.id.fab);
        mFab.setOnClickListener(v -> {
            showQRCode();
        });

        translatedLanguage();

        loadProfile();

        loadHobbies();

        getListLanguages();

        // showInvite is still false at this point in the shown code, so the invite row is hidden.
        if(showInvite){
            mInviteView.setVisibility(View.VISIBLE);
        } else {
            mInviteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Forwards permission results to Nammu so the PermissionCallback passed to askForPermission in
     * openChooserWithGallery gets called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Undoes the EasyImage configuration made in onCreate before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    /**
     * Two kinds of result arrive here: EasyImage resolves its own picker and camera requests
     * through the callback, and the cropper's result is handled below by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker errors are ignored, so a failed pick leaves the avatar unchanged with no message.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used, and an empty or null pick does nothing.
                if (imagesFiles == null || imagesFiles.isEmpty())
                    return;
                //Handle the images
                Uri uri = Uri.fromFile(imagesFiles.get(0)); // ảnh được lưu ở đường dẫn này
                // The photo goes to the cropper rather than straight to upload. The upload starts
                // only once the crop result comes back.
                cropImage(uri);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave an empty file behind. That file is deleted.
                // Cancelling the gallery picker leaves nothing to clean up.
                if(source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ProfileActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        // The cropper's start(this) in cropImage reports back with this request code. Only that
        // code is handled here; the picker and camera results go through EasyImage above.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropper wrote its output to the same URI it was given, so this is the
                // cropped image on disk. It is kept in mCurrentUri so a failed upload can be
                // retried.
                mCurrentUri = result.getUri();

                //ảnh đã được crop từ thư viện giờ post lên sv
                setAvatarAndPostToServer(mCurrentUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utils.showDialog(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
            } else if (resultCode != RESULT_CANCELED) {
                // Any crop result other than OK, error or a cancel (backing out of the crop
                // screen, which returns to the profile) opens the camera again (type 0).
                EasyImage.openCamera(this, 0);
            }

        }
    }

    /**
     * While the language sheet is expanded, a touch-down outside it collapses the sheet. Returning
     * true consumes that touch, so the tap does not also press the view beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);
                // getGlobalVisibleRect gives screen coordinates, which is why the raw screen
                // position is compared rather than getX and getY.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens the membership card screen from the floating button. loadProfile hides that button, so
     * this runs only if something shows it again.
     */
    private void showQRCode() {
        Intent intent = new Intent(this, MemberShipCardActivity.class);
        startActivity(intent);
    }


    /**
     * The "%s" formats pass each translated string through unchanged. The labels end up as the
     * translated text itself.
     */
    private void translatedLanguage() {
        mCustomerIdLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("customer_id")));
        mPermissionLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("level")));
        mInviteLable.setText(NailSpaApplication.getInstance().getStringTranslated("invite_friends"));
        mSelectLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("set_your_language"));
        mBirthdayLabel.setText(String.format(Locale.getDefault(), "%s", NailSpaApplication.getInstance().getStringTranslated("birthday")));
    }

    /**
     * Builds an app invite with a fixed registration link and the company logo as preview. If the
     * invite dialog cannot be shown on this device, the tap does nothing.
     */
    @OnClick(R.id.invite_fb_button)
    public void inviteFriendsOnFacebook() {
        String appLinkUrl, previewImageUrl;
        appLinkUrl = "https://app.example/registrations";
        previewImageUrl = NailSpaApplication.getInstance().getCompanyProfile().logoUrl;
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Without a cached user, the method returns and every view keeps its layout default. Later
     * lines also read the cached user directly, so the user must still be cached when this runs.
     */
    private void loadProfile() {
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null)
            return;

        mCustomerIdTextView.setText(user.getCustomerId());
        mNameTextView.setText(user.getFullName());
        // An empty birthday turns the field into a button that opens the date picker. editBirthday
        // removes that click listener once the server accepts a date.
        if (!TextUtils.isEmpty(user.getBirthday())) {
            mBirthdayTextView.setText(user.getBirthday());
        } else {
            mBirthdayTextView.setText(NailSpaApplication.getInstance().getStringTranslated("update_birthday_button"));
            mBirthdayTextView.setOnClickListener(v -> showBirthdayDialog());
        }
        // An email containing "fb.com" is treated as a Facebook-created account, so a translated
        // "signed in with Facebook" label replaces the address.
        if (user.getEmail().contains("fb.com")) {
            mEmailTextView.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in_with_facebook"));
        } else
            mEmailTextView.setText(user.getEmail());

        // With an avatar URL, Picasso loads it cropped to fill the view and falls back to the
        // default avatar drawable on error, and the status reads "edit". With an empty URL, the
        // prompt asks for an upload.
        if (!NailSpaApplication.getInstance().getUser_2().getAvatarUrl().isEmpty()) {
            Picasso.get()
                    .load(NailSpaApplication.getInstance().getUser_2().getAvatarUrl())
                    .fit()
                    .centerCrop()
                    .error(com.welromex.saigontaste.R.drawable.ic_avatar)
                    .into(mAvatarImageView);
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
        } else
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));

        // The floating button is hidden for every user, whatever the branches below choose.
        mFab.hide();
        // Admins are labelled business manager whatever the application id. Only non-admins reach
        // the per-application labels below.
        if (user.isAdmin())
            mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("business_manager"));
        else {
            //customerTypeName
            switch (APIs.getApplicationId(this).toLowerCase()) {
                // For the "shipper" application, both the role text and the id label switch to
                // shipper wording.
                case "shipper":
                    mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("shipper_"));
                    mCustomerIdLabel.setText(NailSpaApplication.getInstance().getStringTranslated("shipper_id"));
                    break;

                // For this application, the role is a fixed untranslated label, and the id label
                // uses the farmer wording.
                case "bigdatatrace":
                    mPermissionTextView.setText("Nông Dân");
                    mCustomerIdLabel.setText(NailSpaApplication.getInstance().getStringTranslated("farmer_id"));
                    break;

                default:
                    // Any other application shows staff when the user is type 1 or above level 1,
                    // and customer otherwise. For example, type 0 at level 2 gives staff, while
                    // type 0 at level 1 gives customer.
                    if (user.type == 1 || user.level > 1) {
                        mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("staff"));
                    } else {
                        mPermissionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("customer"));
                    }
                    break;
            }
        }

        //language
        if (user.language_id != 0 && user.language_name != null && !user.language_name.isEmpty()) {
            // The language row is shown only when the user has a non-zero language id and a
            // non-empty name. Otherwise it is hidden entirely.
            mLanguageView.setVisibility(View.VISIBLE);
            mLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("language"));
            // A server flag icon wins. Without one, English gets the bundled United Kingdom flag,
            // and any other language hides the icon while keeping its name.
            if (user.language_icon != null && !user.language_icon.isEmpty()) {
                Picasso.get().load(user.language_icon).fit().centerInside().into(mLanguageIcon);
            } else {
                if (user.language_name.equalsIgnoreCase("English")) {
                    Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_country_united_kingdom).fit().centerInside().into(mLanguageIcon);
                } else {
                    mLanguageIcon.setVisibility(View.GONE);
                }
            }
            mLanguageTextView.setText(user.language_name);
        } else {
            mLanguageView.setVisibility(View.GONE);
        }
    }

    /**
     * Hobbies already cached on the application are shown at once. Otherwise the section stays
     * hidden until the request returns a non-empty list.
     */
    private void loadHobbies() {
        if (NailSpaApplication.getInstance().getHobbies() != null && !NailSpaApplication.getInstance().getHobbies().isEmpty()) {
            showHobbies(NailSpaApplication.getInstance().getHobbies());
        } else {
            mHobbiesView.setVisibility(View.GONE);
            // The user id is sent as a string, or as an empty string when no user is cached,
            // together with the application id.
            RetrofitAPI.getInstance(this).getListHobbies(NailSpaApplication.getInstance().getUser_2() != null ? String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()) : "", APIs.getApplicationId(this))
                    .enqueue(new Callback<Hobby.Response>() {
                        @Override
                        public void onResponse(Call<Hobby.Response> call, Response<Hobby.Response> response) {
                            // The fetched list is cached on the application before it is shown.
                            // changeHobbiesSelected reads the selection from that cached list.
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

    /**
     * An empty list hides the section. A non-empty one builds a fresh grid and adapter each time
     * this is called.
     */
    private void showHobbies(final List<Hobby> hobbies) {
        if (!hobbies.isEmpty()) {
            mHobbiesView.setVisibility(View.VISIBLE);
            // Rounds size/3 upward to get how many hobbies to ask for. For example, 7 hobbies give
            // 7/3 = 2, plus 1 for the remainder, so 3. With 9 hobbies it is exactly 3.
            int hobbyCount = hobbies.size() / 3 + (hobbies.size() % 3 != 0 ? 1 : 0);
            mHobbiesTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_select_x_hobbies"), hobbyCount));
            GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(this, getResources().getDimensionPixelSize(R.dimen.hobbies_item_size));
            mHobbiesRecyclerView.setLayoutManager(layoutManager);
            mHobbiesRecyclerView.setHasFixedSize(true);
            mHobbiesAdapter = new HobbiesAdapter(this, hobbies, true);
            mHobbiesRecyclerView.setAdapter(mHobbiesAdapter);
            // Each tap flips that hobby's selected flag, redraws the whole grid and sends the full
            // selection to the server at once, with no batching.
            mHobbiesRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(ProfileActivity.this, (view, position) -> {
                        // The flag is flipped on the list passed in. The server update reads the
                        // application's cached list, so the two agree when they are the same list.
                        hobbies.get(position).invertSelected();
                        mHobbiesAdapter.notifyDataSetChanged();
                        changeHobbiesSelected();
                    })
            );
        } else {
            mHobbiesView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if no hobbies are cached. Otherwise it sends the selected ids as one
     * comma-separated string and ignores the server's answer and any failure.
     */
    private void changeHobbiesSelected() {
        if (NailSpaApplication.getInstance().getHobbies() == null)
            return;
        // With ids 4 and 9 selected, the loop builds "4,9," and the trim below turns it into
        // "4,9". With nothing selected, the empty string is sent as is.
        String ids = "";
        for (Hobby hobby : NailSpaApplication.getInstance().getHobbies()) {
            if (hobby != null && hobby.isSelected()) {
                ids += hobby.getId() + ",";
            }
        }
        if (!ids.isEmpty()) ids = ids.substring(0, ids.length() - 1);
        RetrofitAPI.getInstance(this).editUserInfoHobbies(NailSpaApplication.getInstance().getUser_2().getId(), ids)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                    }
                });
    }

    /**
     * Opens on today's date, and the picker's month is zero-based.
     */
    private void showBirthdayDialog() {
        final Calendar currentDate = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Adds 1 to the zero-based month. For example, year 1990, monthOfYear 2, day 5
                    // becomes "1990-03-05". Locale.US keeps the digits ASCII whatever the device
                    // language.
                    editBirthday(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at today rules out future birthdays.
        datePickerDialog.setMaxDate(currentDate);
        datePickerDialog.show(getFragmentManager(), null);
    }

    /**
     * Sends only the birthday and passes null for the other two editable fields. A blocking
     * progress dialog stays up until the request answers.
     */
    private void editBirthday(String date) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).editUserInfo(NailSpaApplication.getInstance().getUser_2().getId(), date, null, null)
                .enqueue(new Callback<User.EditUserResponse>() {
                    @Override
                    public void onResponse(Call<User.EditUserResponse> call, Response<User.EditUserResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            if (response.body().data != null) {
                                User user = response.body().data;
                                User currentUser = NailSpaApplication.getInstance().getUser_2();
                                // Only the birthday from the server's copy is merged into the
                                // cached user, so the rest of the cached user stays as it was.
                                currentUser.setmBirthday(user.getBirthday());
                                NailSpaApplication.getInstance().setUser(currentUser);
                                mBirthdayTextView.setText(user.getBirthday());
                                // Once a birthday is saved, the field stops acting as a button, so
                                // it cannot be changed again from this screen.
                                mBirthdayTextView.setOnClickListener(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<User.EditUserResponse> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        Toast.makeText(ProfileActivity.this, "failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Crops to a 1:1 square at a requested 1080 by 1080 and writes the result over the source
     * file. The result comes back to onActivityResult under the cropper's request code.
     */
    private void cropImage(Uri uri){
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080,1080)
                .setOutputUri(uri)
                .start(this);
    }

    /**
     * Three cases. A pending cropped image is re-uploaded. An existing avatar asks for
     * confirmation before picking a new one. With no avatar, the chooser opens directly.
     */
    @OnClick(R.id.edit_avatar_image_view)
    public void editAvatar() {
        if (mCurrentUri != null) {
            setAvatarAndPostToServer(mCurrentUri);
        } else if (!NailSpaApplication.getInstance().getUser_2().getAvatarUrl().isEmpty()) {
            Utils.showDialogYesNo(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("edit_avatar"), NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"), (dialog, i) -> {
                openChooserWithGallery();
            }, null);
        } else {
            openChooserWithGallery();
        }
    }

    private void openChooserWithGallery() {
        // The chooser opens at once only when both storage and camera permission are already
        // granted. Otherwise Nammu requests both, and refusal leaves the screen unchanged.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            EasyImage.openChooserWithGallery(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        else {
            Nammu.askForPermission(ProfileActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    /**
     * The chosen image is shown locally before the upload finishes, and the status text changes to
     * uploading. A null URI only shows a toast.
     */
    private void setAvatarAndPostToServer(Uri uri) {
        if (uri != null) {
            //hien thi event tren iu
            mAvatarImageView.setImageURI(uri);
            mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("uploading_"));

            //tao body de post
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Builds the file from the URI path, which points at a real file for the file-scheme
            // URIs that the cropper output gives here.
            File file = new File(uri.getPath());
            // The image is sent as the "avatar" form part typed image/jpeg, followed by the user
            // id as plain text.
            builder.addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");

            //post body len sv
            RetrofitAPI.getInstance(this).editUserInfoAvatar(builder.build())
                    .enqueue(new Callback<RetrofitAPI.ResponsePicture>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.ResponsePicture> call, Response<RetrofitAPI.ResponsePicture> response) {
                            if (response.isSuccessful() && response.body().success) {
                                mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
                                Toast.makeText(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"), Toast.LENGTH_SHORT).show();
                                // Clearing the pending URI on success stops the edit icon from
                                // re-uploading the same image. The new picture URL is stored on
                                // the cached user so loadProfile shows it next time.
                                mCurrentUri = null;
                                NailSpaApplication.getInstance().getUser_2().setAvatarUrl(response.body().data.picture);
                            } else {
                                Toast.makeText(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.ResponsePicture> call, Throwable t) {
                            Toast.makeText(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the spinner once and then reuses it. It cannot be cancelled by the user, so each
     * request path here must dismiss it.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // It skips showing when already visible or when the activity is finishing, because a
        // dialog cannot be attached to a window that is going away.
        if (!mACProgressFlower.isShowing() && !isFinishing())
            mACProgressFlower.show();
    }

    /**
     * Does nothing if the spinner was never built, so callbacks can dismiss it without checking.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * The sheet opens only after the language list has loaded and is non-empty.
     */
    @OnClick(R.id.change_language_action_view)
    public void changLanguage() {
        if (languages != null && !languages.isEmpty())
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The done button first closes an open language sheet. Only when the sheet is already closed
     * does it finish, returning RESULT_CANCELED with the original intent.
     */
    @OnClick(R.id.done_button)
    public void goToHome() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * Logout always asks for confirmation first, and only "yes" calls onLogout.
     */
    @OnClick(R.id.logout_action_view)
    public void logoutAction() {
        Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("logout"), NailSpaApplication.getInstance().getStringTranslated("logout_confirm"), (dialog, which) -> onLogout());
    }

    /**
     * With no cached user, it skips the server and goes straight to the post-logout routing.
     * Otherwise it signs out with the user id, application id and push token.
     */
    public void onLogout() {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            logoutSuccess();
            return;
        }
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("regis_token_id", token);

        RetrofitAPI.getInstance(this).signOut(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        // Only a successful sign-out clears the saved login email, password and
                        // Facebook id. It also resets the stored login user id to -1 and turns
                        // all-languages back on.
                        if (response.isSuccessful() && response.body().success) {
                            mPreferences.edit().putString("login_password", "").apply();
                            mPreferences.edit().putString("login_email", "").apply();
                            mPreferences.edit().putString("fb_user_id", "").apply();
                            mPreferences.edit().putInt("lg_user_id", -1).apply();
                            mPreferences.edit().putBoolean("all_languages", true).apply();
                            // The user id is read here, as the argument to updateToken, before
                            // setUser(null) below clears the user. If the token is empty,
                            // updateToken finishes logout right away, before the user and hobbies
                            // are cleared.
                            updateToken(NailSpaApplication.getInstance().getUser_2().getId());
                            NailSpaApplication.getInstance().setUser(null);
                            NailSpaApplication.getInstance().setHobbies(null);
                        } else {
                            // On success the progress dialog is not dismissed here. It stays up
                            // while the token update runs and is dismissed when that answers.
                            dismissProgressDialog();
                            Utils.showDialog(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_logout"), null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        Utils.showDialog(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_logout"), null);
                    }
                });
    }

    /**
     * Tells the server this device's push token is no longer logged in. An empty token skips the
     * request and completes logout directly.
     */
    private void updateToken(int userId) {
        if (token == null || token.isEmpty()) {
            dismissProgressDialog();
            logoutSuccess();
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("token", token);
        // The customer id comes from shared preferences and is sent empty if none is stored.
        builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", "0");

        RetrofitAPI.getInstance(this).updateAppRegisToken(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        // Success and failure end the same way: the server's answer is not
                        // checked, and logout completes either way.
                        dismissProgressDialog();
                        logoutSuccess();
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        logoutSuccess();
                    }
                });

    }

    /**
     * Resets the application's per-user loaded flag so user data is loaded again after the next
     * login.
     */
    private void logoutSuccess() {
        NailSpaApplication.getInstance().loadedStuffByUser = false;

        if (userStartupCode == null || userStartupCode.isEmpty()) {
            logoutCheckForceLogon();
            return;
        }

        // Only the "POS" startup code has its own branch. It clears the saved config, marks the
        // app for a sync and restarts it. Every other code uses the force-logon check.
        switch (userStartupCode) {
            case "POS":
                Utils.getSharedPreferences(this).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
                Utils.restartApplication(ProfileActivity.this);
                break;
            default:
                logoutCheckForceLogon();
        }

    }

    /**
     * When the company forces login, the app restarts with a cleared config, the same as the POS
     * path. Otherwise the screen returns RESULT_OK with EXTRA_LOGOUT set to true.
     */
    private void logoutCheckForceLogon() {
        if (NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
            Utils.getSharedPreferences(this).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
            Utils.restartApplication(ProfileActivity.this);
        } else {
            getIntent().putExtra(EXTRA_LOGOUT, true);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    //languages///
    private void getListLanguages() {
        // A peek height of 0 makes the collapsed sheet fully hidden, so the sheet is either
        // completely open or out of sight.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                    mDimView.setVisibility(View.GONE);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The dim view fades with the slide offset, from 0 when collapsed to 1 when
                // expanded. onStateChanged hides it once the sheet is collapsed.
                mDimView.setVisibility(View.VISIBLE);
                mDimView.setAlpha(slideOffset);
            }
        });

        // Failures are ignored and leave languages null, so the change-language action does
        // nothing.
        RetrofitAPI.getInstance(this).getListLanguages(APIs.getApplicationId(this))
                .enqueue(new Callback<Language.Response>() {
                    @Override
                    public void onResponse(Call<Language.Response> call, Response<Language.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // The list is assigned before the adapter is attached, because
                            // LanguageAdapter reads this field for its count and rows.
                            languages = response.body().data;
                            mLanguageRecyclerView.setLayoutManager(new LinearLayoutManager(ProfileActivity.this, LinearLayoutManager.VERTICAL, false));
                            mLanguageRecyclerView.setAdapter(new LanguageAdapter());
                        }
                    }

                    @Override
                    public void onFailure(Call<Language.Response> call, Throwable t) {

                    }
                });
    }

    /**
     * Row views come from list_item_language, and both fields are looked up once per holder.
     */
    private class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView name_textView;

        ImageView flag_imageView;

        public LanguageHolder(View v) {
            super(v);
            name_textView = (TextView) v.findViewById(R.id.name_textView);
            flag_imageView = (ImageView) v.findViewById(R.id.flag_imageView);
        }
    }

    /**
     * Reads the activity's languages list directly, so it must only be attached after that list is
     * set.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageHolder> {

        @Override
        public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProfileActivity.LanguageHolder(getLayoutInflater().inflate(R.layout.list_item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(LanguageHolder holder, int position) {
            // Each row shows the language name and a flag. English always gets the bundled flag,
            // and other languages load their flag URL if they have one.
            Language language = languages.get(position);
            holder.name_textView.setText(language.name);

            if (language.name.equalsIgnoreCase("English")) {
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_country_united_kingdom).fit().centerInside().into(holder.flag_imageView);
            } else if (language.link_flag != null && !language.link_flag.isEmpty()) {
                Picasso.get().load(language.link_flag).fit().centerInside().into(holder.flag_imageView);
            }

            // Tapping the user's current language just closes the sheet. Any other language asks
            // for confirmation, then starts the server update and closes the sheet.
            holder.itemView.setOnClickListener(v -> {
                // Compares against the cached user's language id, which updateUserLanguage changes
                // only after the server accepts the change.
                if (NailSpaApplication.getInstance().getUser_2().language_id == language.id) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    Utils.showDialogYesNo(ProfileActivity.this, NailSpaApplication.getInstance().getStringTranslated("change_language"), String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("change_language_confirm_x"), language.name), (dialog, which) -> {
                        updateUserLanguage(language);
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Relies on languages being non-null, which holds because the adapter is created only
            // after that assignment.
            return languages.size();
        }
    }

    /**
     * Restarts this screen with the same intent, with both transitions set to 0, so the reload
     * happens without animation.
     */
    private void refreshActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Stores each translated phrase in SnappyDB under its namespace key and then reloads the
     * screen so the new strings show. A database error skips the reload.
     */
    private void getListTranslatedPhrase(int id) {

        RetrofitAPI.getInstance(this).getListTranslatedPhrase(APIs.getApplicationId(this), id)
                .enqueue(new Callback<TranslatedPhraseResponse>() {
                    @Override
                    public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            try {
                                DB snappydb = NailSpaApplication.getInstance().sharedSnappyDb(ProfileActivity.this);
                                for (TranslatedPhrase phrase : response.body().data) {
                                    snappydb.put(phrase.getNameSpace(), phrase);
                                }
                                refreshActivity();
                            } catch (SnappydbException e) {
                                e.printStackTrace();

                            }
                        }
                        // The spinner is dismissed on every response, including unsuccessful ones
                        // and the path where the activity has just been restarted.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Sends the new language for the cached user and the current company id, with a spinner that
     * stays up until the answer arrives.
     */
    private void updateUserLanguage(Language language) {
        showProgressDialog();
        int userId = NailSpaApplication.getInstance().getUser_2().getId();
        int companyId = NailSpaApplication.getInstance().getCompanyProfile().getId();
        RetrofitAPI.getInstance(this).updateUserLanguage(userId, language.id, companyId)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // The cached user is updated only after the server accepts the change,
                            // so a failure leaves the old language in place.
                            NailSpaApplication.getInstance().getUser_2().language_id = language.id;
                            NailSpaApplication.getInstance().getUser_2().language_icon = language.link_flag;
                            NailSpaApplication.getInstance().getUser_2().language_name = language.name;
                            // The new language id is saved in both shared preferences and
                            // SnappyDB, so code reading either store sees the same value.
                            mPreferences.edit().putInt("current_language_id", language.id).apply();
                            try {
                                DB snappydb = NailSpaApplication.getInstance().sharedSnappyDb(ProfileActivity.this);
                                snappydb.put("current_language_id", Integer.valueOf(language.id));
                            }
                            catch (SnappydbException e){
                                e.printStackTrace();
                            }

                            // On success the screen hands over to PendingActivity and finishes
                            // without dismissing the spinner first.
                            Intent intent = new Intent(ProfileActivity.this, PendingActivity.class);
                            startActivity(intent);
                            finish();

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

    /**
     * Shows a long toast with the translated failure text, and the caller dismisses the spinner.
     */
    private void updateUserLanguageFailed() {
        Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("change_language_failed"), Toast.LENGTH_LONG).show();
    }
}
