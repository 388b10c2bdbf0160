/*
 * Creates a product under a parent group, or edits an existing one, and sends it to the server as
 * a multipart form. onCreate reads the product and the parent group id from the Intent and fills
 * the form when editing. Tapping the image checks permissions, then runs the EasyImage picker and
 * the cropper; the crop result arrives in onActivityResult and sets mPhotoSelected. The add button
 * validates the fields and calls addUpdateProductItem. A successful save sets reloadData, so
 * leaving the screen returns RESULT_OK, and swaps in the server's product so later presses update
 * instead of adding again.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ProductGroupItem;
import com.welromex.content.object.ProductGroupRes;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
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

public class AddEditProductItemActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_tv_name)
    TextView tvName;
    @BindView(R.id.id_edt_name)
    EditText edtName;
    @BindView(R.id.id_tv_picture)
    TextView tvAddPhoto;
    @BindView(R.id.id_img_promotion)
    ImageView imgPromotion;
    @BindView(R.id.id_tv_price)
    TextView tvPrice;
    @BindView(R.id.id_edt_price)
    EditText edtPrice;
    @BindView(R.id.id_tv_ordinal)
    TextView tvOrdinal;
    @BindView(R.id.id_edt_ordinal)
    EditText edtOrdinal;
    @BindView(R.id.id_cb_active)
    CheckBox cbActive;
    @BindView(R.id.id_tv_unit)
    TextView tvUnit;
    @BindView(R.id.id_edt_unit)
    EditText edtUnit;
    @BindView(R.id.id_tv_description)
    TextView tvDescription;
    @BindView(R.id.id_edt_description)
    EditText edtDescription;
    @BindView(R.id.btn_add_id)
    Button btnAdd;
    @BindView(R.id.btn_close_id)
    Button btnClose;

    /**
     * Cropped image file to upload; null until a crop succeeds, and onClick refuses to submit a
     * new product while it is null.
     */
    private File mPhotoSelected;
    /**
     * Product being edited; null in add mode, and replaced by the server's copy after a successful
     * add so the next submit takes the update branch.
     */
    private ProductGroupRes.ProductGroup mProSelected;

    /**
     * Sent as parent_id; the empty initial value is overwritten in onCreate by the Intent extra,
     * which is null when that extra is absent.
     */
    private String mParentGroupId = new String();

    /**
     * Set after any successful save; onBackPressed reads it to report RESULT_OK so the calling
     * screen knows to refresh.
     */
    private boolean reloadData = false;

    /**
     * Uri returned by the cropper; mPhotoSelected is built from its path.
     */
    private Uri mCurrentUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_product_item);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                // This title is reused as the heading of every dialog, through
                // getSupportActionBar().getTitle().toString().
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            // SRC_ATOP tints the back arrow drawable white while keeping its shape.
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        // Null when the extra is absent, which puts the screen in add mode.
        mProSelected = (ProductGroupRes.ProductGroup) getIntent().getSerializableExtra("PRODUCT_ITEM");
        mParentGroupId = getIntent().getStringExtra("PRODUCT_GROUP_ID");

        // Reformats the price with thousands separators as the user types; addUpdateProductItem
        // strips them again before sending.
        edtPrice.addTextChangedListener(new NumberTextWatcher(edtPrice, "#,###"));

        //set listener
        imgPromotion.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Photos taken through EasyImage go into a folder named after the package; onDestroy
        // clears this configuration.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());

        //update data
        if (mProSelected != null && !TextUtils.isEmpty(mProSelected.id)) {
            //hiển thị data
            edtName.setText(mProSelected.name);
            // The form is filled only when the product exists and has a non-empty id; the
            // description is parsed as HTML before display.
            edtOrdinal.setText(mProSelected.order);
            edtDescription.setText(Html.fromHtml(mProSelected.description));
            edtPrice.setText(mProSelected.price);
            edtUnit.setText(mProSelected.unit);
            // Status "0" leaves the box unchecked and any other value checks it, matching the
            // "1"/"0" sent on save.
            if (mProSelected.status.equals("0")) {
                cbActive.setChecked(false);
            } else {
                cbActive.setChecked(true);
            }

            // The picture loads only when its URL is non-empty; if loading fails the photo icon is
            // shown instead.
            if (!TextUtils.isEmpty(mProSelected.picture)) {
                Picasso.get().load(mProSelected.picture)
                        .error(com.welromex.saigontaste.R.drawable.ic_photos)
                        .into(imgPromotion);
            }
            //update button chữ
            btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
        } else {
            // Add-mode label; after a successful add, the save callback switches it to "update".
            btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("add"));
        }
        // Every label comes from translated strings looked up by key, not from Android string
        // resources.
        btnClose.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        tvName.setText(NailSpaApplication.getInstance().getStringTranslated("name_product_group"));
        tvAddPhoto.setText(NailSpaApplication.getInstance().getStringTranslated("add_photo"));
        cbActive.setText(NailSpaApplication.getInstance().getStringTranslated("active"));
        tvDescription.setText(NailSpaApplication.getInstance().getStringTranslated("description"));
        tvOrdinal.setText(NailSpaApplication.getInstance().getStringTranslated("ordinal"));
        tvUnit.setText(NailSpaApplication.getInstance().getStringTranslated("unit"));
        tvPrice.setText(NailSpaApplication.getInstance().getStringTranslated("price"));
    }

    /**
     * Opens the picker only when both storage-write and camera permission are granted; otherwise
     * it asks for both and opens the picker from the grant callback, while a refusal leaves the
     * screen unchanged.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(AddEditProductItemActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(AddEditProductItemActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            EasyImage.openChooserWithGallery(AddEditProductItemActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            //check permission
            Nammu.askForPermission(AddEditProductItemActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            EasyImage.openChooserWithGallery(AddEditProductItemActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the EasyImage configuration set in onCreate before the activity is torn down.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After a save, finishes with RESULT_OK and an empty Intent so the caller can reload;
        // otherwise the default back handling applies, which leaves the result cancelled.
        if (reloadData) {
            setResult(RESULT_OK, new Intent());
            AddEditProductItemActivity.this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //pick
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                //crop
                if (imageFiles == null || imageFiles.isEmpty())
                    return;
                // Only the first picked file is used; it goes to the cropper, which writes its
                // output back onto that same file.
                File photoFile = imageFiles.get(0);
                cropImage(Uri.fromFile(photoFile));
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Remove the taken photo if the camera was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AddEditProductItemActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        //crop
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Crop results come back under the cropper's own request code, separate from the
            // EasyImage pick handled above.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mCurrentUri = result.getUri();
                // From here onClick allows a new product to be submitted, and addUpdateProductItem
                // attaches this file as the picture.
                mPhotoSelected = new File(mCurrentUri.getPath());
                // The preview is refreshed only when the cropped Uri has a non-empty path.
                if (!TextUtils.isEmpty(mCurrentUri.getPath())) {
                    Picasso.get().load(Uri.fromFile(mPhotoSelected))
                            .error(com.welromex.saigontaste.R.drawable.ic_photos)
                            .into(imgPromotion);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                //Error here
                Utils.showDialog(AddEditProductItemActivity.this,
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("error_crop_image"),
                        null);
            } else if (resultCode != RESULT_CANCELED) {
                // Any other crop result except a cancel reopens the camera instead of keeping
                // the previous photo.
                EasyImage.openCamera(AddEditProductItemActivity.this, 0);
            }
        }
    }

    /**
     * Starts the cropper with guidelines shown and the requested output size taken from the
     * company profile's resize width and height; setOutputUri(imageUri) makes the crop overwrite
     * the picked file, so mPhotoSelected ends up pointing at that same path.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(NailSpaApplication.getInstance().getCompanyProfile().width_image_resize,
                        NailSpaApplication.getInstance().getCompanyProfile().height_image_resize)
                .setOutputUri(imageUri)
                .start(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_img_promotion:
                openChooserWithGallery();
                break;
            case R.id.btn_add_id:
                //add or update
                if (mProSelected == null && mPhotoSelected == null) {
                    // A new product must have a photo before any field is checked; an edited
                    // product may keep its existing picture.
                    Utils.showDialog(AddEditProductItemActivity.this, getSupportActionBar().getTitle().toString(),
                            NailSpaApplication.getInstance().getStringTranslated("please_select_photo_upload"), (dialog, which) -> {
                            });
                } else {
                    // Fields are checked in the order name, price, unit, ordinal, description. The
                    // else-if chain stops at the first empty one, so only that field gets an error
                    // marker. Whitespace-only input counts as empty because of trim, and error
                    // stays empty only when all five are filled.
                    String error = new String();
                    if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                        error = NailSpaApplication.getInstance().getStringTranslated("please_fill_name_product");
                        edtName.setError(error);
                    } else if (TextUtils.isEmpty(edtPrice.getText().toString().trim())) {
                        error = NailSpaApplication.getInstance().getStringTranslated("please_fill_product_price");
                        edtPrice.setError(error);
                    } else if (TextUtils.isEmpty(edtUnit.getText().toString().trim())) {
                        error = NailSpaApplication.getInstance().getStringTranslated("please_fill_unit_price");
                        edtUnit.setError(error);
                    } else if (TextUtils.isEmpty(edtOrdinal.getText().toString().trim())) {
                        error = NailSpaApplication.getInstance().getStringTranslated("please_fill_ordinal");
                        edtOrdinal.setError(error);
                    } else if (TextUtils.isEmpty(edtDescription.getText().toString().trim())) {
                        error = NailSpaApplication.getInstance().getStringTranslated("please_fill_description");
                        edtDescription.setError(error);
                    }

                    if (!TextUtils.isEmpty(error)) {
                        Utils.showDialog(AddEditProductItemActivity.this, getSupportActionBar().getTitle().toString(),
                                error, (dialog, which) -> {
                                });
                    } else {
                        addUpdateProductItem();
                    }
                }
                break;
            case R.id.btn_close_id:
                // Close goes through onBackPressed so the RESULT_OK rule after a save still
                // applies.
                onBackPressed();
                break;
        }
    }

    /**
     * Add or update Product item
     */
    public void addUpdateProductItem() {
        // The progress dialog is dismissed in both onResponse and onFailure.
        showProgressDialog();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // Each field is sent as a plain text form part, trimmed as typed.
        multipartBuilder.addFormDataPart("app_id", APIs.getApplicationId(this));
        multipartBuilder.addFormDataPart("parent_id", mParentGroupId);
        multipartBuilder.addFormDataPart("name", edtName.getText().toString().trim());
        // Both separators are removed, so "1,250,000" and "1.250.000" are each sent as "1250000".
        multipartBuilder.addFormDataPart("price", edtPrice.getText().toString().trim().replaceAll(",", "").replaceAll("\\.", ""));//loại bỏ dấu , .
        multipartBuilder.addFormDataPart("unit", edtUnit.getText().toString().trim());
        multipartBuilder.addFormDataPart("description", edtDescription.getText().toString().trim());
        // The checkbox state is sent as "1" for active and "0" otherwise.
        multipartBuilder.addFormDataPart("status", cbActive.isChecked() ? "1" : "0");
        multipartBuilder.addFormDataPart("ordinal", edtOrdinal.getText().toString().trim());

        Call<ProductGroupItem> updateProductCall;
        // The update branch depends only on mProSelected being non-null, and it sends the product
        // id.
        if (mProSelected != null) {// update
            multipartBuilder.addFormDataPart("id", mProSelected.id);
            // A picture part is added on update only when a new photo has been cropped.
            if (mPhotoSelected != null) {
                multipartBuilder.addFormDataPart("picture", mPhotoSelected.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhotoSelected));
            }
            updateProductCall = RetrofitAPI.getInstance(this).updateProduct(multipartBuilder.build());
        } else {
            // The add branch always attaches the picture; onClick only reaches here with
            // mProSelected null once mPhotoSelected is set.
            multipartBuilder.addFormDataPart("picture", mPhotoSelected.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhotoSelected));
            updateProductCall = RetrofitAPI.getInstance(this).addProduct(multipartBuilder.build());
        }
        updateProductCall.enqueue(new Callback<ProductGroupItem>() {
            @Override
            public void onResponse(Call<ProductGroupItem> call, Response<ProductGroupItem> response) {
                // Success needs both an HTTP success status and the success flag in the response
                // body.
                if (response.isSuccessful() && response.body().success) {
                    reloadData = true;
                    Utils.showDialog(AddEditProductItemActivity.this, getSupportActionBar().getTitle().toString(),
                            NailSpaApplication.getInstance().getStringTranslated("success"),
                            null);
                    mProSelected = new ProductGroupRes.ProductGroup();
                    // The server's returned product replaces the edited one, so a second press
                    // sends its id through the update branch; the button and title switch to
                    // update wording to match.
                    mProSelected = response.body().mProductGroup;
                    btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
                    getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("update_product"));
                } else {
                    Utils.showDialog(AddEditProductItemActivity.this, getSupportActionBar().getTitle().toString(),
                            NailSpaApplication.getInstance().getStringTranslated("fail"),
                            null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ProductGroupItem> call, Throwable t) {
                // A network or conversion failure shows the same "fail" dialog as a rejected
                // response.
                dismissProgressDialog();
                Utils.showDialog(AddEditProductItemActivity.this, getSupportActionBar().getTitle().toString(),
                        NailSpaApplication.getInstance().getStringTranslated("fail"),
                        null);
            }
        });
    }
}
