/*
 * Lets the user add a new client or edit an existing one. onCreate reads the "tenant_user" extra
 * to pick the mode, and in edit mode it fills the form from the application's shared client.
 * addTenantUser checks the fields and sends them as a multipart form to the create or edit
 * endpoint. On success the returned user_id goes back to the caller in the result intent; on
 * failure createUserError shows a dialog and unlocks the form. Tapping the avatar runs a
 * permission check, then the image chooser, a square crop and an upload, each started from the
 * previous step's callback. Back and Up both go through checkEditedAndClose, so unsaved input
 * prompts before the screen closes.
 */
package com.welromex.content.ui.mobilepos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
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

public class CreateTenantUserActivity extends AppCompatActivity {

    private static final int REQUEST_OPEN_CAMERA = 7459;
    private static final int REQUEST_PICKER_IMAGE = 7460;

    @BindView(R.id.contact_information_label)
    TextView contactLabel;
    @BindView(R.id.other_label)
    TextView otherLabel;
    @BindView(R.id.option_label)
    TextView optionLabel;

    @BindView(R.id.full_name_editText)
    EditText mFullNameEditText;
    @BindView(R.id.email_editText)
    EditText mEmailEditText;
    @BindView(R.id.phone_editText)
    EditText mPhoneEditText;
    @BindView(R.id.additions_phone_editText)
    EditText mAdditionsPhoneEditText;
    @BindView(R.id.address_label)
    TextInputLayout mAddressEditText;
    @BindView(R.id.birthday_label)
    TextInputLayout mBirthdayEditText;

    @BindView(R.id.full_name_label)
    TextInputLayout mFullNameLabel;
    @BindView(R.id.email_label)
    TextInputLayout mEmailLabel;
    @BindView(R.id.phone_label)
    TextInputLayout mPhoneLabel;
    @BindView(R.id.additions_phone_label)
    TextInputLayout mAdditionsPhoneLabel;

    @BindView(R.id.profile_view)
    CardView mProfileView;
    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;

    @BindView(R.id.create_button)
    ActionProcessButton mCreateButton;

    /**
     * Client being edited, taken from the application's shared mClient; it stays null in create
     * mode. The request fields, button labels, email editability and close prompt all branch on
     * whether it is null.
     */
    private User.Tenant mUserTenant;
    private String mTitle;
    /**
     * Uri of the last successful crop, set in onActivityResult just before it is uploaded.
     */
    private Uri mCurrentUri = null;
    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tenant_user);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent() != null) {
            // The extra defaults to true, so an intent without it opens in create mode.
            boolean createNew = getIntent().getBooleanExtra("tenant_user", true);
            if (createNew) {
                mTitle = NailSpaApplication.getInstance().getStringTranslated("add") + " " + NailSpaApplication.getInstance().getStringTranslated("client");
            } else {
                mTitle = NailSpaApplication.getInstance().getStringTranslated("edit") + " " + NailSpaApplication.getInstance().getStringTranslated("client");
                // This is a reference to the shared client object, so the avatar URL written in
                // setAvatarAndPostToServer lands on that shared object too.
                mUserTenant = NailSpaApplication.getInstance().mClient;
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mTitle);
        }
        Utils.applySkinFromServer(this, toolbar, null);
        // Must run after mTitle is set, because translate puts mTitle on the create button.
        translate();

        // Only edit mode shows the profile card and prefills the form; showTenantInfo also
        // attaches the watchers that copy typed text into the card.
        if (mUserTenant != null) {
            mProfileView.setVisibility(View.VISIBLE);
            showTenantInfo();
        } else {
            mProfileView.setVisibility(View.GONE);
        }
        // Names the picker library's image folder after the package; onDestroy clears this
        // configuration again.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow takes the same unsaved-changes check as the back key.
        if (id == android.R.id.home) {
            checkEditedAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked file goes on to cropping, and a camera photo that was taken but
        // then cancelled is deleted. The crop branch below acts only when the request code is the
        // crop request code.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    cropImage(Uri.fromFile(imageFiles.get(0)));
                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateTenantUserActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
        // cropImage set the output uri to the source uri, so the returned uri points at the
        // cropped square image, which is then shown and uploaded.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mCurrentUri = result.getUri();
                setAvatarAndPostToServer(mCurrentUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
            } else if (resultCode != RESULT_CANCELED) {
                // Any other crop result, except a cancelled crop, opens the camera again.
                EasyImage.openCamera(this, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        checkEditedAndClose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the permission library can call the callback registered in
        // openChooserWithGallery.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.avatar_imageView)
    public void updateAvatar() {
        openChooserWithGallery();
    }

    @OnClick(R.id.create_button)
    public void addTenantUser() {
        String fullname = mFullNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String phone_number = mPhoneEditText.getText().toString().trim();
        String phone_additions = mAdditionsPhoneEditText.getText().toString().trim();
        // Checks run to the end before anything is sent, so every bad field is marked at once.
        // enable records name and email problems, while an empty phone blocks the request through
        // the outer branch instead.
        boolean enable = true;
        if (fullname.isEmpty()) {
            mFullNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            enable = false;
        }
        // Email is optional: only a non-empty value is checked, and an empty one is left out of
        // the form below.
        if (!email.isEmpty()) {
            if (!Utils.isValidEmail(email)) {
                mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                enable = false;
            }
        }
        if (phone_number.isEmpty()) {
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
        } else {
            // The request goes out only when the phone is filled and enable is still true. For
            // example, a valid name with an empty phone marks the phone field and sends nothing.
            if (enable) {
                // Switches the button into its progress state and locks the form while the request
                // is in flight; createUserError later sets -1, and 0 returns the button to normal.
                mCreateButton.setProgress(1);
                mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated(mUserTenant == null ? "creating" : "updating") + "...");
                enableWidgets(false);

                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // A new client is tied to this app's id, while an edit names the existing record
                // by tenant_user_id instead.
                if (mUserTenant == null) {
                    builder.addFormDataPart("app_id", APIs.getApplicationId(this));
                } else {
                    builder.addFormDataPart("tenant_user_id", String.valueOf(mUserTenant.id));
                }
                builder.addFormDataPart("full_name", fullname);
                if (!email.isEmpty()) {
                    builder.addFormDataPart("email", email);
                }
                builder.addFormDataPart("tel", phone_number);
                // Sent even when empty, unlike email.
                builder.addFormDataPart("additional_phones", phone_additions);

                Call<User.Tenant.ResponseClient> call;
                if (mUserTenant == null) {
                    call = RetrofitAPI.getInstance(this).createTenantUser(builder.build());
                } else {
                    call = RetrofitAPI.getInstance(this).editTenantUser(builder.build());
                }
                call.enqueue(new Callback<User.Tenant.ResponseClient>() {
                    @Override
                    public void onResponse(Call<User.Tenant.ResponseClient> call, Response<User.Tenant.ResponseClient> response) {
                        // Three failures end in createUserError: an HTTP error status, a body with
                        // success false (using the server message when present) and a network
                        // failure. An empty string makes createUserError build a generic message.
                        if (response.isSuccessful()) {
                            if (response.body().success) {
                                mCreateButton.setProgress(0);
                                mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("successfully"));
                                // The server's user_id is handed back to the caller through
                                // createUserSuccess.
                                createUserSuccess(response.body().data.user_id);
                            } else {
                                if (response.body().message != null) {
                                    createUserError(response.body().message);
                                } else {
                                    createUserError("");
                                }
                            }
                        } else {
                            createUserError("");
                        }
                    }

                    @Override
                    public void onFailure(Call<User.Tenant.ResponseClient> call, Throwable t) {
                        createUserError("");
                    }
                });
            }
        }
    }

    private void openChooserWithGallery() {
        // Storage and camera must both be granted before the chooser opens. If either is missing,
        // both are requested and the chooser opens only from the granted callback, so a refusal
        // leaves the avatar unchanged.
        if ((ContextCompat.checkSelfPermission(CreateTenantUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(CreateTenantUserActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(CreateTenantUserActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * Uploads the cropped avatar through the edit endpoint and resends the client's stored name
     * and phones, not the form's unsaved text. The preview shows the local file at once, and only
     * a successful response with data stores the server's avatar URL. It reads mUserTenant, so it
     * expects edit mode.
     */
    private void setAvatarAndPostToServer(Uri imageUri) {
        if (imageUri != null) {
            showProgressDialog();
            mAvatarImageView.setImageURI(imageUri);
            // The uri comes from Uri.fromFile through the crop step, so its path names the file on
            // disk.
            File imageFile = new File(imageUri.getPath());

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("tenant_user_id", String.valueOf(mUserTenant.id));
            builder.addFormDataPart("full_name", mUserTenant.fullname);
            builder.addFormDataPart("tel", mUserTenant.tel);
            builder.addFormDataPart("additional_phones", mUserTenant.additional_phones);
            builder.addFormDataPart("avatar", imageFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imageFile));

            Call<User.Tenant.ResponseClient> call = RetrofitAPI.getInstance(this).editTenantUser(builder.build());
            call.enqueue(new Callback<User.Tenant.ResponseClient>() {
                @Override
                public void onResponse(Call<User.Tenant.ResponseClient> call, Response<User.Tenant.ResponseClient> response) {
                    if (response.isSuccessful() && response.body().success && response.body().data != null) {
                        mUserTenant.avatar = response.body().data.avatar;
                    } else {
                        Toast.makeText(CreateTenantUserActivity.this, NailSpaApplication.getInstance().getStringTranslated("please_try_again"), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog was built non-cancelable, so both the response and the failure
                    // callbacks dismiss it.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<User.Tenant.ResponseClient> call, Throwable err) {
                    Toast.makeText(CreateTenantUserActivity.this, NailSpaApplication.getInstance().getStringTranslated("please_try_again"), Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                }
            });
        } else {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The 1:1 ratio and the 1440 by 1440 requested size give a square avatar.
     */
    private void cropImage(Uri imageUri) {
        // open the cropping activity for the picked image, writing the result back to the same uri
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1440, 1440)
                .setOutputUri(imageUri)
                .start(this);
    }

    /**
     * Edit mode closes at once only when name, email, phone and extra phones all match the stored
     * client, ignoring case; for example, changing 'Ann' to 'ANN' counts as unchanged. Create mode
     * asks only when a name has been typed. In both prompts, finish is passed as the dialog's
     * handler.
     */
    private void checkEditedAndClose() {
        if (mUserTenant != null) {
            if (mUserTenant.fullname.equalsIgnoreCase(mFullNameEditText.getText().toString().trim())
                    && mUserTenant.email.equalsIgnoreCase(mEmailEditText.getText().toString().trim())
                    && mUserTenant.additional_phones.equalsIgnoreCase(mAdditionsPhoneEditText.getText().toString())
                    && mUserTenant.tel.equalsIgnoreCase(mPhoneEditText.getText().toString().trim())) {
                finish();
            } else {
                Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated("change_not_update"), (dialog, which) -> finish());
            }
        } else {
            if (!mFullNameEditText.getText().toString().trim().isEmpty()) {
                Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated("cancel_create_client"), (dialog, which) -> finish());
            } else {
                finish();
            }
        }
    }

    /**
     * Labels and hints come from the application's translated strings, not from layout text; the
     * button starts with the title, the translated add or edit word plus client.
     */
    private void translate() {
        mCreateButton.setText(mTitle);
        otherLabel.setText(NailSpaApplication.getInstance().getStringTranslated("other"));
        optionLabel.setText(NailSpaApplication.getInstance().getStringTranslated("options"));
        contactLabel.setText(NailSpaApplication.getInstance().getStringTranslated("contact_information"));
        mFullNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
        mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
        mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));
        mAdditionsPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("additions_phone"));
        mAddressEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
        mBirthdayEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("birthday"));
    }

    /**
     * Prefills the form and locks email, which stays locked while editing (see enableWidgets). The
     * avatar falls back to a grey outline drawable when the client has no avatar URL.
     */
    private void showTenantInfo() {
        mFullNameEditText.setText(mUserTenant.fullname);
        mPhoneEditText.setText(mUserTenant.tel);
        mEmailEditText.setText(mUserTenant.email);
        mEmailEditText.setEnabled(false);
        mAdditionsPhoneEditText.setText(mUserTenant.additional_phones);

        mNameTextView.setText(mUserTenant.fullname);
        mPhoneTextView.setText(mUserTenant.tel);
        if (mUserTenant.avatar != null && !mUserTenant.avatar.isEmpty()) {
            Picasso.get().load(mUserTenant.avatar).fit().centerInside().into(mAvatarImageView);
        } else {
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_avatar_outline_gray1).fit().centerInside().into(mAvatarImageView);
        }

        // These watchers keep the profile card's name and phone in step with the edit texts as the
        // user types.
        mFullNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNameTextView.setText(mFullNameEditText.getText().toString());
            }
        });

        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPhoneTextView.setText(mPhoneEditText.getText().toString());
            }
        });
    }

    private void enableWidgets(boolean enable) {
        mCreateButton.setEnabled(enable);
        mFullNameEditText.setEnabled(enable);
        // Email is re-enabled only in create mode, which keeps the edit-mode lock set in
        // showTenantInfo.
        mEmailEditText.setEnabled(enable && mUserTenant == null);
        mPhoneEditText.setEnabled(enable);
        mAdditionsPhoneEditText.setEnabled(enable);
    }

    /**
     * Puts the button in its error state and shows a dialog. An empty message is replaced by the
     * cannot_x_right_now template filled with the lowercased add or edit word. The form is
     * unlocked and the button relabelled create or update inside that dialog's handler.
     */
    private void createUserError(String message) {
        mCreateButton.setProgress(-1);
        mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
        if (message.isEmpty()) {
            if (mUserTenant == null) {
                message = String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("cannot_x_right_now"),
                        NailSpaApplication.getInstance().getStringTranslated("add").toLowerCase());
            } else {
                message = String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("cannot_x_right_now"),
                        NailSpaApplication.getInstance().getStringTranslated("edit").toLowerCase());
            }
        }
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), message, (dialog, which) -> {
            enableWidgets(true);
            mCreateButton.setProgress(0);
            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated(mUserTenant == null ? "create" : "update"));
        });
    }

    private void createUserSuccess(int tenantId) {
        // The id is put on the intent that started this activity and returned as the result, so
        // the caller reads it under tenant_id.
        getIntent().putExtra("tenant_id", tenantId);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void showProgressDialog() {
        // Does nothing once the activity is finishing, and shows the dialog only if it is not
        // already on screen, so repeated calls don't open a second one.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Skipped while finishing; a call made before showProgressDialog ever built the dialog
        // does nothing.
        if (!isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
