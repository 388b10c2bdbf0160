/*
 * Screen that creates a new promotion, or edits one passed in the "PROMOTION" extra, and uploads
 * it as a multipart form. onCreate picks add or edit mode and fills the form. Tapping the image
 * asks for storage and camera permission, opens a camera/gallery chooser, and sends the first
 * picked file through a cropper; the cropped file becomes mPhotoSelected. The save button checks
 * the fields in order and calls addUpdatePromotion, which posts to the add or the update endpoint
 * depending on whether mProSelected is set. A successful save switches the screen to update mode
 * and makes leaving the screen report RESULT_OK.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ProItemResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.popup.DateTimePickerPopup;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Clicks for the image, the date row and both buttons all go through the single onClick switch
 * below.
 */
public class AddEditPromotionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_tv_name)
    TextView tvName;

    @BindView(R.id.id_edt_name)
    EditText edtName;

    @BindView(R.id.id_tv_picture)
    TextView tvAddPhoto;

    @BindView(R.id.id_img_promotion)
    ImageView imgPromotion;

    @BindView(R.id.id_tv_type)
    TextView tvType;

    @BindView(R.id.id_spinner_type)
    Spinner mSpinnerType;

    @BindView(R.id.id_tv_ordinal)
    TextView tvOrdinal;

    @BindView(R.id.id_edt_ordinal)
    EditText edtOrdinal;

    @BindView(R.id.id_cb_active)
    CheckBox cbActive;

    @BindView(R.id.layout_date_time_id)
    RelativeLayout layoutChangeDate;

    @BindView(R.id.edt_date_id)
    EditText edtDate;

    @BindView(R.id.id_exp_date)
    TextView idExpDate;

    @BindView(R.id.id_tv_date_selected)
    TextView tvDateSelected;

    @BindView(R.id.id_tv_description)
    TextView tvDescription;

    @BindView(R.id.id_edt_description)
    EditText edtDescription;

    @BindView(R.id.btn_add_id)
    Button btnAdd;

    @BindView(R.id.btn_close_id)
    Button btnClose;

    /**
     * Cropped image to upload; it stays null until a crop finishes with RESULT_OK, so an edit
     * without a new picture sends no picture part.
     */
    private File mPhotoSelected;
    /**
     * Promotion being edited. It is null in add mode and is replaced by the server's copy after
     * any successful save, so later saves take the update path.
     */
    private PromotionResponse.Promotion mProSelected;
    private List<String> mTypeList;
    private ArrayAdapter<String> mSpinnerAdapter;
    /**
     * Set only after a successful save; onBackPressed reads it to return RESULT_OK instead of the
     * default back behaviour.
     */
    private boolean reloadData = false;
    /**
     * Zero-based spinner index kept in step by the item listener; the server type is this value
     * plus one.
     */
    private int styleSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_promotion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        // A missing extra or a promotion without an id leaves the form empty in add mode (see the
        // check before the form is filled).
        mProSelected = (PromotionResponse.Promotion) getIntent().getSerializableExtra("PROMOTION");
        imgPromotion.setOnClickListener(this);
        layoutChangeDate.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // The order of this list fixes the type mapping used in onCreate and addUpdatePromotion.
        // Reordering it changes which type is saved.
        mTypeList = new ArrayList<>();
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("large"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("medium"));
        mTypeList.add(NailSpaApplication.getInstance().getStringTranslated("small"));

        mSpinnerAdapter = new ArrayAdapter<>(this, R.layout.default_spinner_item,
                mTypeList);
        mSpinnerAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);
        mSpinnerType.setAdapter(mSpinnerAdapter);
        mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                styleSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        // The EasyImage configuration set here lasts for the activity's life and is cleared in
        // onDestroy.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());
        // Edit mode needs both an object and a non-empty id before the fields are filled from it.
        if (mProSelected != null && !TextUtils.isEmpty(mProSelected.id)) {
            edtName.setText(mProSelected.name);
            edtOrdinal.setText(String.valueOf(mProSelected.getOrder()));
            tvDateSelected.setText(mProSelected.expired_date);
            edtDescription.setText(mProSelected.description);

            // Any is_active value other than "0" counts as active.
            if (mProSelected.is_active.equals("0")) {
                cbActive.setChecked(false);
            } else {
                cbActive.setChecked(true);
            }

            if (!TextUtils.isEmpty(mProSelected.picture)) {
                Picasso.get().load(mProSelected.picture).error(com.welromex.saigontaste.R.drawable.ic_photos)
                        .into(imgPromotion);
            }

            // Server types start at 1 and spinner positions at 0, so type 1 selects position 0
            // ("large") and type 3 selects position 2 ("small").
            mSpinnerType.setSelection((mProSelected.type - 1));
            btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
        } else {
            btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("add"));
        }

        btnClose.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        tvName.setText(NailSpaApplication.getInstance().getStringTranslated("name_promotion"));
        tvAddPhoto.setText(NailSpaApplication.getInstance().getStringTranslated("add_photo"));
        idExpDate.setText(NailSpaApplication.getInstance().getStringTranslated("expiration_date"));
        cbActive.setText(NailSpaApplication.getInstance().getStringTranslated("active"));
        tvDescription.setText(NailSpaApplication.getInstance().getStringTranslated("description"));
        tvType.setText(NailSpaApplication.getInstance().getStringTranslated("type"));
        tvOrdinal.setText(NailSpaApplication.getInstance().getStringTranslated("ordinal"));
    }

    /**
     * Opens the camera/gallery chooser only once both WRITE_EXTERNAL_STORAGE and CAMERA are
     * granted.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(AddEditPromotionActivity.this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AddEditPromotionActivity.this
                , Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(AddEditPromotionActivity.this
                    , NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            // When either permission is missing, both are requested together; the chooser opens
            // only from permissionGranted, and a refusal leaves the screen unchanged.
            Nammu.askForPermission(AddEditPromotionActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(AddEditPromotionActivity.this
                            , NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                @Override
                public void permissionRefused() {
                    // permission denied
                }
            });
        }
    }

    /**
     * Clears the EasyImage configuration set in onCreate before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        // Clear any configuration that was done!
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    /**
     * Handles two kinds of result: picks from the EasyImage chooser, and results from the cropper
     * they lead to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage gets every result first; the crop handling below tests its own request code,
        // so both handlers can run for the same call.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used, even if several come back.
                if (!(imagesFiles == null || imagesFiles.isEmpty())) {
                    //Handle the images
                    cropImage(Uri.fromFile(imagesFiles.get(0)));
                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                // nothing
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A canceled camera capture can still leave a file behind, so it is deleted;
                // canceled gallery picks have nothing to remove.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AddEditPromotionActivity.this);
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                }
            }
        });

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropper writes to the same URI it was given (see cropImage), so this path is
                // the picked file, now holding the cropped image.
                mPhotoSelected = new File(resultUri.getPath());
                if (!TextUtils.isEmpty(resultUri.getPath())) {
                    Picasso.get()
                            .load(Uri.fromFile(mPhotoSelected))
                            .error(com.welromex.saigontaste.R.drawable.ic_photos)
                            .into(imgPromotion);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utils.showDialog(AddEditPromotionActivity.this
                        , NailSpaApplication.getInstance().getStringTranslated("sorry")
                        , NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
            } else if (resultCode != RESULT_CANCELED) {
                // Any crop result other than OK, error or a cancel (back out of the cropper)
                // starts the camera again.
                EasyImage.openCamera(this, 0);
            }
        }
    }

    /**
     * Starts the cropper with guidelines shown, resizing to the width and height from the company
     * profile and writing the result back over the source file; its result returns with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(NailSpaApplication.getInstance().getCompanyProfile().width_image_resize
                        , NailSpaApplication.getInstance().getCompanyProfile().height_image_resize)
                .setOutputUri(imageUri)
                .start(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_id:
                // Only add mode needs a photo; in edit mode the existing picture is kept when none
                // is chosen.
                if (mProSelected == null && mPhotoSelected == null) {
                    // a new promotion needs a photo
                    Utils.showDialog(AddEditPromotionActivity.this, getSupportActionBar().getTitle().toString(),
                            NailSpaApplication.getInstance().getStringTranslated("please_select_photo_upload")
                            , (dialog, which) -> {
                            });
                } else {
                    // The message stays empty when every check passes. The checks run in order, so
                    // only the first empty field (name, ordinal, date, description) is flagged and
                    // reported.
                    String message = new String();

                    if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                        message = NailSpaApplication.getInstance().getStringTranslated("please_fill_name_promotion");
                        edtName.setError(message);
                    } else if (TextUtils.isEmpty(edtOrdinal.getText().toString().trim())) {
                        message = NailSpaApplication.getInstance().getStringTranslated("please_fill_ordinal");
                        edtOrdinal.setError(message);
                    } else if (TextUtils.isEmpty(tvDateSelected.getText().toString().trim())) {
                        message = NailSpaApplication.getInstance().getStringTranslated("please_select_exp_date");
                        edtDate.setError(message);
                    } else if (TextUtils.isEmpty(edtDescription.getText().toString().trim())) {
                        message = NailSpaApplication.getInstance().getStringTranslated("please_fill_description");
                        edtDescription.setError(message);
                    }

                    if (!TextUtils.isEmpty(message)) {
                        Utils.showDialog(AddEditPromotionActivity.this
                                , getSupportActionBar().getTitle().toString(), message, (dialog, which) -> {
                        });
                    } else {
                        addUpdatePromotion();
                    }
                }
                break;
            case R.id.layout_date_time_id:
                // The picked date string goes straight into tvDateSelected, which is both what the
                // check above tests and what is sent as expired_date.
                DateTimePickerPopup.newInstance(new DateTimePickerPopup.OnDateChangeListener() {
                    @Override
                    public void dateTimeSelected(String date, int type) {
                        tvDateSelected.setText(date);
                    }
                }, 3).show(getSupportFragmentManager(), "DatePickerPopup");
                break;
            case R.id.id_img_promotion:
                openChooserWithGallery();
                break;
            case R.id.btn_close_id:
                onBackPressed();
                break;
        }
    }

    /**
     * After a successful save, leaving the screen by back or the close button returns RESULT_OK
     * with an empty intent so the caller can tell that data changed.
     */
    @Override
    public void onBackPressed() {
        if (reloadData) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the progress dialog, builds the form, then sends it asynchronously. Callers must have
     * passed the checks in onClick first, because add mode attaches mPhotoSelected without a null
     * check.
     */
    public void addUpdatePromotion() {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("name", edtName.getText().toString().trim());
        builder.addFormDataPart("expired_date", tvDateSelected.getText().toString());
        builder.addFormDataPart("description", edtDescription.getText().toString().trim());
        // Turns the spinner index back into the server type: position 1 ("medium") is sent as "2".
        builder.addFormDataPart("type", String.valueOf(styleSelected + 1));
        // The checkbox becomes "1" or "0", the same strings onCreate reads back from is_active.
        builder.addFormDataPart("status", cbActive.isChecked() ? "1" : "0");
        builder.addFormDataPart("ordinal", edtOrdinal.getText().toString().trim());

        Call<ProItemResponse> call;
        // Update mode also sends the id, and the picture part only when a new image was cropped.
        if (mProSelected != null) { // update
            builder.addFormDataPart("id", mProSelected.id);
            if (mPhotoSelected != null) {
                builder.addFormDataPart("picture", mPhotoSelected.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), mPhotoSelected));
            }

            call = RetrofitAPI.getInstance(this).updatePromotionProgram(builder.build());
        } else {//add
            builder.addFormDataPart("picture", mPhotoSelected.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), mPhotoSelected));

            call = RetrofitAPI.getInstance(this).addPromotionProgram(builder.build());
        }

        call.enqueue(new Callback<ProItemResponse>() {
            @Override
            public void onResponse(Call<ProItemResponse> call, Response<ProItemResponse> response) {
                // Success needs both an HTTP 2xx status and the body's success flag; anything else
                // shows the "fail" dialog.
                if (response.isSuccessful() && response.body().success) {
                    reloadData = true;
                    Utils.showDialog(AddEditPromotionActivity.this, getSupportActionBar().getTitle().toString()
                            , NailSpaApplication.getInstance().getStringTranslated("success")
                            , null);
                    // The promotion returned by the server replaces the local one, so a second tap
                    // sends an update with its id rather than adding a duplicate.
                    mProSelected = new PromotionResponse.Promotion();
                    mProSelected = response.body().promotions;
                    btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
                    getSupportActionBar().setTitle(NailSpaApplication.getInstance()
                            .getStringTranslated("update_promotion_program"));
                } else {
                    Utils.showDialog(AddEditPromotionActivity.this, getSupportActionBar().getTitle().toString()
                            , NailSpaApplication.getInstance().getStringTranslated("fail")
                            , null);
                }

                // The progress dialog is dismissed after the result dialog in both branches;
                // onFailure dismisses it first.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ProItemResponse> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialog(AddEditPromotionActivity.this, getSupportActionBar().getTitle().toString()
                        , NailSpaApplication.getInstance().getStringTranslated("fail")
                        , null);
            }
        });
    }
}
