/*
 * Shows the signed-in user's profile (avatar, name, birthday, phone, email and chosen language)
 * and lets the user edit parts of it. A new avatar goes from a camera or gallery pick, through a
 * square crop, to a multipart upload. Birthday and phone changes go through updateUserInfo, and a
 * phone number is only taken after a phone sign-in screen returns. Language changes come from a
 * server-loaded list in a bottom sheet and end by restarting the app flow. The activity fields
 * hold the user, a pending avatar URI, the loaded languages and one shared progress dialog, which
 * every request opens and closes.
 */
package com.welromex.content.ui.saigontaste.newui.profile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.firebase.ui.auth.AuthUI;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.auth.FirebaseAuth;
import com.makeramen.roundedimageview.RoundedImageView;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Language;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.new2023.PhoneAuthActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;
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

public class SaigonTasteChangeInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult tells the password flow from the phone-change flow by these codes. They
     * share one switch with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, so they must differ from
     * it and from each other; any other code falls through to the image picker handler.
     */
    private static final int APP_REQUEST_CODE_CHANGE_PASSWORD = 1;
    private static final int APP_REQUEST_CODE_CHANGE_PHONE = 2;

    private TextView back_textView;
    private RoundedImageView ivAvatar;
    private TextView tvName, tvBirthday, tvPhone, tvEmail;
    private Button bUpdateBirthday, bUpdatePhone;

    /**
     * Read once in onCreate. updateUserInfo writes a new birthday and phone into this reference,
     * while avatar and language changes are written through getUser_2() instead.
     */
    private User user;
    private View v_change_password;
    private LinearLayout btnActiveCart, btnInactiveCart;
    private TextView tvActiveCart, tvInactiveCart;

    /**
     * Holds the cropped image until its upload succeeds, so a failed upload can be retried by
     * tapping the avatar again; null means nothing is pending.
     */
    private Uri mCurrentUri = null;
    /**
     * Set to a phone-only provider list just before each sign-in screen is started.
     */
    private List<AuthUI.IdpConfig> providers;

    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    /**
     * Created in getListLanguages; the language row and the adapter's click handler use it to open
     * and close the sheet.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    @BindView(R.id.dim_view)
    View mDimView;
    @BindView(R.id.select_language_label)
    TextView mSelectLanguageLabel;
    @BindView(R.id.language_recyclerView)
    RecyclerView mLanguageRecyclerView;
    @BindView(R.id.language_label)
    TextView mLanguageLabel;
    @BindView(R.id.language_textView)
    TextView mLanguageTextView;

    @BindView(R.id.tv_change_pass)
    TextView lbChangePass;
    @BindView(R.id.full_name_label)
    TextView lbFullName;
    @BindView(R.id.birthday_label)
    TextView lbBirthday;
    @BindView(R.id.layout_change_language)
    LinearLayout layoutChangeLanguage;
    @BindView(R.id.phone_label)
    TextView lbPhone;

    /**
     * Stays null until the language request succeeds; the adapter and the language row both read
     * it.
     */
    private List<Language> languages;

    /**
     * Holds "current_language_id", which is read with a default of 1 and written after a language
     * change succeeds.
     */
    private SharedPreferences mPreferences;
    /**
     * Created on first use by showProgressDialog and reused for every later request.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saigon_taste_change_info);

        // Must run before layoutChangeLanguage and the other @BindView fields are used below;
        // otherwise those fields are still null.
        ButterKnife.bind(this);

        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        bUpdateBirthday = findViewById(R.id.b_update_birthday);
        bUpdatePhone = findViewById(R.id.b_update_phone);

        back_textView = findViewById(R.id.back_textView);
        v_change_password = findViewById(R.id.v_change_password);
        btnActiveCart = findViewById(R.id.v_active_member_card);
        tvActiveCart = findViewById(R.id.tv_active_member_card);
        btnInactiveCart = findViewById(R.id.v_inactive_member_card);
        tvInactiveCart = findViewById(R.id.tv_inactive_member_card);

        // Every clickable view reports to this activity's onClick, which routes by view id.
        btnActiveCart.setOnClickListener(this);
        tvActiveCart.setOnClickListener(this);
        btnInactiveCart.setOnClickListener(this);
        tvInactiveCart.setOnClickListener(this);

        back_textView.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        bUpdateBirthday.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        bUpdatePhone.setOnClickListener(this);
        findViewById(R.id.b_change_password).setOnClickListener(this);
        layoutChangeLanguage.setOnClickListener(this);

        mPreferences = Utils.getSharedPreferences(this);
        user = NailSpaApplication.getInstance().getUser_2();
        // Without a user, everything below is skipped: the fields stay at layout defaults,
        // EasyImage is not configured and no language list is requested.
        if(user == null){
            return;
        }
        // The avatar is only loaded for a well-formed URL; an empty or malformed value leaves the
        // layout's own image.
        if (URLUtil.isValidUrl(user.getAvatarUrl()))
            Picasso.get()
                    .load(user.getAvatarUrl())
                    .placeholder(com.welromex.saigontaste.R.drawable.ic_avatar_outline_gray1)
                    .error(com.welromex.saigontaste.R.drawable.ic_avatar_outline_gray1)
                    .fit()
                    .centerCrop()
                    .into(ivAvatar);

        tvName.setText(user.getFullName());
        // Only one of the birthday text and its update button is visible at a time. INVISIBLE
        // rather than GONE keeps the row's layout fixed.
        if (user.getBirthday() == null || user.getBirthday().isEmpty()) {
            tvBirthday.setVisibility(View.INVISIBLE);
            bUpdateBirthday.setVisibility(View.VISIBLE);
        } else {
            bUpdateBirthday.setVisibility(View.INVISIBLE);
            tvBirthday.setVisibility(View.VISIBLE);
            try {
                // The server date is stored as yyyy-MM-dd and shown day first, so "1990-01-05"
                // becomes "05/01/1990". If parsing fails, the raw string is shown.
                tvBirthday.setText(Utils.formatDateString(user.getBirthday(), "yyyy-MM-dd", "dd/MM/yyyy"));
            } catch (ParseException e) {
                tvBirthday.setText(user.getBirthday());
            }
        }

        // Any exception from translation or preference reads is swallowed, which leaves the
        // language label and value at their layout defaults.
        try {
            mLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("language"));
            mPreferences = Utils.getSharedPreferences(this);
            // Id 1 (also the default when nothing is saved) shows "English", id 2 shows "Việt
            // Nam", and any other id shows an empty name.
            int language_id = mPreferences.getInt("current_language_id", 1);
            String language_name = new String();
            if (language_id == 1) {
                language_name = "English";
            } else if (language_id == 2) {
                language_name = "Việt Nam";
            }
            mLanguageTextView.setText(language_name);
        } catch (Exception ignore) {
        }

        // Same show-text-or-button pattern as the birthday: an empty phone shows the update button
        // instead.
        String phone = user.getPhone();
        if (phone.isEmpty()) {
            tvPhone.setVisibility(View.INVISIBLE);
            bUpdatePhone.setVisibility(View.VISIBLE);
        } else {
            bUpdatePhone.setVisibility(View.INVISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(phone);
        }

        String email = user.getEmail();
        if (email.isEmpty())
            tvEmail.setText("");
        else
            tvEmail.setText(email);

        //if user login with Facebook => hide Change Password button
        if (user.isFacebook == 0)
            v_change_password.setVisibility(View.VISIBLE);
        else
            v_change_password.setVisibility(View.GONE);

        // Every visible label is looked up by key in the application's translation table rather
        // than taken from resources.
        tvActiveCart.setText(NailSpaApplication.getInstance().getStringTranslated("active_member_card"));
        tvInactiveCart.setText(NailSpaApplication.getInstance().getStringTranslated("inactive_member_card"));
        back_textView.setText("  " + NailSpaApplication.getInstance().getStringTranslated("back"));
        lbFullName.setText(NailSpaApplication.getInstance().getStringTranslated("full_name"));
        lbChangePass.setText(NailSpaApplication.getInstance().getStringTranslated("change_password"));
        lbBirthday.setText(NailSpaApplication.getInstance().getStringTranslated("birthday"));
        lbPhone.setText(NailSpaApplication.getInstance().getStringTranslated("phone"));
        bUpdateBirthday.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
        bUpdatePhone.setText(NailSpaApplication.getInstance().getStringTranslated("update"));

        mSelectLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("set_your_language"));

        // Taken photos are stored under a folder named after the package; this configuration is
        // cleared again in onDestroy.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());

        // Sets up the language bottom sheet and starts loading the list; the language row does
        // nothing until that load succeeds.
        getListLanguages();
    }

    @Override
    protected void onDestroy() {
        // Clears the EasyImage configuration set in onCreate before the activity goes away.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu's permission callbacks in openChooserWithGallery only fire if the results are
        // forwarded here.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    // Kept in the field so that, if the upload fails, a tap on the avatar retries
                    // it without another pick and crop.
                    mCurrentUri = result.getUri();

                    setAvatarAndPostToServer(mCurrentUri);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                    // A crop error only shows a dialog; the current avatar and mCurrentUri are
                    // left unchanged.
                    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);

                } else if (resultCode != RESULT_CANCELED) {

                    // When the crop ends with neither success, an error nor a cancel (a back
                    // press), the camera is reopened at once.
                    EasyImage.openCamera(this, 0);

                }
                break;

            case APP_REQUEST_CODE_CHANGE_PASSWORD:
                if (resultCode != RESULT_OK)
                    return;
                // The verified number is turned into a local form by replacing its first "+84"
                // with "0", so "+84901234567" becomes "0901234567", and it is passed on as the
                // "phone" extra.
                final String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().replaceFirst("\\+84", "0");
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;

            case APP_REQUEST_CODE_CHANGE_PHONE:
                if (resultCode != RESULT_OK)
                    return;
                // Same "+84" to "0" conversion as the password flow; only the phone is sent, since
                // the birthday argument is null.
                final String newPhone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().replaceFirst("\\+84", "0");
                updateUserInfo(null, newPhone);
                break;

            default:
                // Easy image
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                    }

                    @Override
                    public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {

                        // Only the first picked file is used, and it goes straight to the cropper.
                        if (imagesFiles != null && !imagesFiles.isEmpty()) {
                            cropImage(Uri.fromFile(imagesFiles.get(0)));
                        }

                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        //Cancel handling, you might wanna remove taken photo if it was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // A camera shot that was cancelled is deleted so it does not stay in
                            // the images folder.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SaigonTasteChangeInfoActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends a birthday or a phone change for the current user; a null argument means that field is
     * left out. The response updates only the fields that were sent, both on screen and in the
     * user object.
     */
    private void updateUserInfo(final String newBirthday, final String newPhone) {
        if (NailSpaApplication.getInstance().getUser_2() == null)
            return;
        // The dialog is closed first thing in both callbacks.
        showProgressDialog();

        RetrofitAPI.getInstance(this)
                .editUserInfo(NailSpaApplication.getInstance().getUser_2().getId(), newBirthday, null, newPhone)
                .enqueue(new Callback<User.EditUserResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<User.EditUserResponse> call, @NonNull Response<User.EditUserResponse> response) {
                        // Dismissed before the destroyed check so the dialog is closed even when
                        // the result is then ignored.
                        dismissProgressDialog();
                        if (SaigonTasteChangeInfoActivity.this.isDestroyed())
                            return;
                        // A non-2xx status or an empty body ends silently, with no message to the
                        // user.
                        if (!response.isSuccessful())
                            return;
                        if (response.body() == null)
                            return;
                        if (response.body().success) {
                            // Only the field that was sent is applied, since the other argument is
                            // null.
                            if (newBirthday != null) {
                                user.setmBirthday(newBirthday);
                                bUpdateBirthday.setVisibility(View.INVISIBLE);
                                tvBirthday.setVisibility(View.VISIBLE);
                                // Shows the value exactly as sent (for example "1990-01-05"), not
                                // in the dd/MM/yyyy form used in onCreate.
                                tvBirthday.setText(newBirthday);
                            }
                            if (newPhone != null) {
                                user.setPhone(newPhone);
                                bUpdatePhone.setVisibility(View.INVISIBLE);
                                tvPhone.setVisibility(View.VISIBLE);
                                tvPhone.setText(newPhone);
                            }
                            Toast.makeText(SaigonTasteChangeInfoActivity.this, NailSpaApplication.getInstance().getStringTranslated("success"), Toast.LENGTH_SHORT).show();
                        } else {
                            String message = response.body().message;
                            // Falls back to a fixed English text when the server gives no message.
                            if (TextUtils.isEmpty(message))
                                message = "Cannot update";
                            Toast.makeText(SaigonTasteChangeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<User.EditUserResponse> call, @NonNull Throwable t) {
                        // A network failure only logs the error; the screen keeps its old values.
                        t.printStackTrace();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Shows the cropped image at once, then uploads it as a multipart form. Only a successful
     * response clears mCurrentUri and stores the new server URL on the user.
     */
    private void setAvatarAndPostToServer(Uri imageUri) {

        if (imageUri != null) {
            // The preview changes before the upload, so the screen shows the new image even if the
            // upload later fails.
            ivAvatar.setImageURI(imageUri);
        } else {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The URI comes from Uri.fromFile, and the cropper wrote its output back to that same
        // file, so the path gives the cropped image directly.
        File file = new File(imageUri.getPath());

        // The file goes in the "avatar" part with a JPEG media type and its own file name.
        builder.addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));

        // The user id is sent as a plain text form field.
        builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");

        RetrofitAPI.getInstance(this)
                .editUserInfoAvatar(builder.build())
                .enqueue(new Callback<RetrofitAPI.ResponsePicture>() {
                    @Override
                    public void onResponse(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Response<RetrofitAPI.ResponsePicture> response) {
                        if (response.isSuccessful() && response.body().success) {
                            Toast.makeText(SaigonTasteChangeInfoActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"), Toast.LENGTH_SHORT).show();
                            // Clearing the pending URI means the next avatar tap starts a new pick
                            // instead of re-uploading this image.
                            mCurrentUri = null;
                            // Stores the URL the server returned so later avatar checks see a
                            // non-empty value.
                            NailSpaApplication.getInstance().getUser_2().setAvatarUrl(response.body().data.picture);
                        } else {
                            Toast.makeText(SaigonTasteChangeInfoActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RetrofitAPI.ResponsePicture> call, @NonNull Throwable t) {
                        // Network failures keep mCurrentUri, so the next avatar tap retries the
                        // same file.
                        Toast.makeText(SaigonTasteChangeInfoActivity.this, NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The picker needs both storage and camera access. If either one is missing, both are
     * requested together and the picker opens only once both are granted.
     */
    private void openChooserWithGallery() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(SaigonTasteChangeInfoActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                // A refusal does nothing; the user can tap the avatar again to be asked again.
                @Override
                public void permissionRefused() {
                }
            });
        } else {
            EasyImage.openChooserWithGallery(SaigonTasteChangeInfoActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        }
    }

    /**
     * Crops to a 1:1 square, requested at 1080 by 1080, with guidelines shown. The output is
     * written back over the input URI, and the result arrives in onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri uri) {
        // Start crop image activity for the given image.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080, 1080)
                .setOutputUri(uri)
                .start(this);
    }

    @Override
    public void onClick(View view) {
        // Each tappable row and its label, or each button and its text, share one case so that
        // either one starts the same action.
        switch (view.getId()) {
            case R.id.back_textView:
                finish();
                break;
            case R.id.iv_avatar:
                if (NailSpaApplication.getInstance().getUser_2() == null)
                    break;
                // A pending crop from a failed upload is retried instead of opening the picker
                // again.
                if (mCurrentUri != null) {
                    setAvatarAndPostToServer(mCurrentUri);
                    return;
                }
                // When the user already has an avatar, a yes/no dialog asks before opening the
                // picker; with no avatar the picker opens directly.
                if (!NailSpaApplication.getInstance().getUser_2().getAvatarUrl().isEmpty()) {
                    Utils.showDialogYesNo(
                            this,
                            NailSpaApplication.getInstance().getStringTranslated("edit_avatar"),
                            NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"),
                            (dialog, which) -> openChooserWithGallery(),
                            null);
                } else {
                    openChooserWithGallery();
                }
                break;
            case R.id.b_update_birthday:
            case R.id.tv_birthday:
                // The picker opens on today's date, not on the stored birthday.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        (view1, year, monthOfYear, dayOfMonth) -> {
                            // The picker's month is zero-based, hence the +1. Year 1990, month 0
                            // and day 5 give "1990-01-05", the form the server expects.
                            String birthday = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                            updateUserInfo(birthday, null);
                        },
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerDialog.setOkText(NailSpaApplication.getInstance().getStringTranslated("ok"));
                datePickerDialog.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
                datePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("birthday"));
                datePickerDialog.setCancelable(true);

                // This picker is shown with the framework fragment manager, not the support one.
                datePickerDialog.show(getFragmentManager(), null);
                break;
            case R.id.b_update_phone:
                // Only phone sign-in is offered, so the returned user always has a verified phone
                // number.
                providers = Arrays.asList(
                        new AuthUI.IdpConfig.PhoneBuilder().build());
                // The number is read from FirebaseAuth in onActivityResult under
                // APP_REQUEST_CODE_CHANGE_PHONE.
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setTheme(R.style.AppTheme)
                                .setLogo(R.drawable.ic_launcher)
                                .build(), APP_REQUEST_CODE_CHANGE_PHONE);
                break;
            case R.id.b_change_password:
                // The sign-in screen opens only after the user confirms the dialog; its result
                // leads to ChangePasswordActivity.
                Utils.showDialog(this,
                        NailSpaApplication.getInstance().getStringTranslatedParse("Change Password"),
                        NailSpaApplication.getInstance().getStringTranslated("keep_safe_account"),
                        (dialog, which) -> {
                            providers = Arrays.asList(
                                    new AuthUI.IdpConfig.PhoneBuilder().build());
                            startActivityForResult(
                                    AuthUI.getInstance()
                                            .createSignInIntentBuilder()
                                            .setAvailableProviders(providers)
                                            .setTheme(R.style.AppTheme)
                                            .setLogo(R.drawable.ic_launcher)
                                            .build(), APP_REQUEST_CODE_CHANGE_PASSWORD);
                        });
                break;

            case R.id.layout_change_language:
                // The list is still loading, or it failed to load, so there is nothing to show in
                // the sheet.
                if (languages == null || languages.isEmpty()) {
                    return;
                }
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case R.id.tv_active_member_card:
            case R.id.v_active_member_card: {
                // Both member card rows open the same screen; the "TYPE" extra, "ACTIVE" or
                // "INACTIVE", selects the mode.
                Intent intent = new Intent(this, PhoneAuthActivity.class);
                intent.putExtra("TYPE", "ACTIVE");
                startActivity(intent);
            }
            break;

            case R.id.tv_inactive_member_card:
            case R.id.v_inactive_member_card: {
                Intent intent = new Intent(this, PhoneAuthActivity.class);
                intent.putExtra("TYPE", "INACTIVE");
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Configures the bottom sheet and its dim overlay, then fetches the languages for this
     * application id. The list is attached to the RecyclerView only after a successful response.
     */
    private void getListLanguages() {
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height of 0 makes the collapsed state fully hidden, so the sheet only appears
        // once it is expanded.
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The dim view is hidden only when the sheet is fully collapsed; while it moves,
                // onSlide controls it.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mDimView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The overlay fades with the sheet: slideOffset goes from 0 when collapsed to 1
                // when expanded, so a half-open sheet dims at alpha 0.5.
                mDimView.setVisibility(View.VISIBLE);
                mDimView.setAlpha(slideOffset);
            }
        });

        RetrofitAPI.getInstance(this)
                .getListLanguages(APIs.getApplicationId(this))
                .enqueue(new Callback<Language.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<Language.Response> call, @NonNull Response<Language.Response> response) {
                        // A failed or unsuccessful response leaves languages null, which keeps the
                        // language row from opening the sheet.
                        if (!response.isSuccessful() || !response.body().success)
                            return;
                        languages = response.body().data;
                        mLanguageRecyclerView.setLayoutManager(new LinearLayoutManager(SaigonTasteChangeInfoActivity.this, LinearLayoutManager.VERTICAL, false));
                        // The adapter reads languages directly, so the field must be set before it
                        // is attached.
                        mLanguageRecyclerView.setAdapter(new LanguageAdapter());
                    }

                    @Override
                    public void onFailure(@NonNull Call<Language.Response> call, @NonNull Throwable t) {
                    }
                });
    }

    /**
     * Holds the name and flag views of one language row.
     */
    private class LanguageHolder extends RecyclerView.ViewHolder {

        public TextView name_textView;
        ImageView flag_imageView;

        LanguageHolder(View itemView) {
            super(itemView);
            name_textView = itemView.findViewById(R.id.name_textView);
            flag_imageView = itemView.findViewById(R.id.flag_imageView);
        }
    }

    /**
     * Binds each entry of languages to a row. A tap on a row other than the saved language asks
     * for confirmation before updateUserLanguage runs.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageHolder> {

        @NonNull
        @Override
        public LanguageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new LanguageHolder(
                    getLayoutInflater()
                            .inflate(R.layout.list_item_language, viewGroup, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageHolder languageHolder, final int position) {
            final Language language = languages.get(position);
            languageHolder.name_textView.setText(language.name);

            // English uses a flag drawable bundled with the app; other languages load their flag
            // from link_flag when it is present.
            if (language.name.equalsIgnoreCase("English")) {
                Picasso.get()
                        .load(com.welromex.saigontaste.R.drawable.ic_country_united_kingdom)
                        .fit()
                        .centerInside()
                        .into(languageHolder.flag_imageView);
            } else if (language.link_flag != null && !language.link_flag.isEmpty()) {
                Picasso.get()
                        .load(language.link_flag)
                        .fit()
                        .centerInside()
                        .into(languageHolder.flag_imageView);
            }

            // The click handler reads the saved id at tap time, so it compares against the current
            // choice and not the one in place when the row was bound.
            languageHolder.itemView.setOnClickListener(v -> {
                int currentLanguageId = mPreferences.getInt("current_language_id", 1);
                // Choosing the language already in use only closes the sheet, with no request
                // sent.
                if (currentLanguageId != language.id) {
                    Utils.showDialogYesNo(SaigonTasteChangeInfoActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("change_language"),
                            String.format(Locale.getDefault(),
                                    NailSpaApplication.getInstance().getStringTranslated("change_language_confirm_x"), language.name),
                            (dialog, which) -> {
                                // The sheet closes as soon as the user confirms, while the request
                                // is still running.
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
            // Only called once the adapter is attached, which happens after languages has been
            // set.
            return languages.size();
        }
    }

    /**
     * Saves the chosen language on the server. On success it updates the user object, the
     * preferences and SnappyDB, then opens PendingActivity and finishes this one, so the new
     * language is applied on the next screens.
     */
    private void updateUserLanguage(Language language) {
        showProgressDialog();
        final int user_id = NailSpaApplication.getInstance().getUser_2().getId();
        RetrofitAPI.getInstance(this)
                .updateUserLanguageSaigonTaste(user_id, language.id, APIs.getApplicationId(this))
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // The id, flag link and name are copied together so the user object
                            // stays consistent with the chosen language.
                            NailSpaApplication.getInstance().getUser_2().language_id = language.id;
                            NailSpaApplication.getInstance().getUser_2().language_icon = language.link_flag;
                            NailSpaApplication.getInstance().getUser_2().language_name = language.name;
                            // This preference is what onCreate and the adapter read to find the
                            // current language.
                            mPreferences.edit().putInt("current_language_id", language.id).apply();
                            DB snappydb;
                            try {
                                // The id is also stored in SnappyDB; a failure there is only
                                // logged and the restart still goes ahead.
                                snappydb = NailSpaApplication.getInstance().sharedSnappyDb(SaigonTasteChangeInfoActivity.this);
                                snappydb.put("current_language_id", Integer.valueOf(language.id));
                            } catch (SnappydbException e) {
                                e.printStackTrace();
                            }

                            // On success the progress dialog is not dismissed; it closes along
                            // with this activity when finish runs.
                            Intent intent = new Intent(SaigonTasteChangeInfoActivity.this, PendingActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            // Both the error response and the network failure show the same toast
                            // and keep the user on this screen.
                            updateUserLanguageFailed();
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                        updateUserLanguageFailed();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Lazily builds the single progress dialog and shows it only if it is not already visible, so
     * overlapping requests share one dialog.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            // Not cancelable, so the user cannot dismiss it while a request is running; only
            // dismissProgressDialog or the activity's end closes it.
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();

    }

    private void updateUserLanguageFailed() {
        Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("change_language_failed"), Toast.LENGTH_LONG).show();
    }

    /**
     * Safe to call before the dialog exists or when it is already hidden.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing())
            mACProgressFlower.dismiss();
    }
}
