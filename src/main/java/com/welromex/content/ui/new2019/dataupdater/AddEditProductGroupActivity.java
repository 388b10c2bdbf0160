/*
 * Lets a user create a product group or edit an existing one, then sends it to the server as a
 * multipart form. onCreate reads an optional serialized group from the intent; when it has a
 * non-empty id, the form is prefilled and the main button reads "update", otherwise "add". Tapping
 * the image runs a permission check, then an EasyImage pick, then a crop whose output overwrites
 * the picked file, and the crop result sets the photo to upload. Saving checks the fields and
 * posts through RetrofitAPI. On success it stores the server's group, so later saves become
 * updates, and sets the flag that makes back return RESULT_OK.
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

public class AddEditProductGroupActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_tv_name)
    TextView  tvName;
    @BindView(R.id.id_edt_name)
    EditText edtName;
    @BindView(R.id.id_tv_picture)
    TextView  tvAddPhoto;
    @BindView(R.id.id_img_promotion)
    ImageView imgPromotion;
    @BindView(R.id.id_tv_tax)
    TextView  tvTax;
    @BindView(R.id.id_edt_tax)
    EditText  edtTax;
    @BindView(R.id.id_tv_ordinal)
    TextView  tvOrdinal;
    @BindView(R.id.id_edt_ordinal)
    EditText  edtOrdinal;
    @BindView(R.id.id_cb_active)
    CheckBox  cbActive;
    @BindView(R.id.id_tv_description)
    TextView  tvDescription;
    @BindView(R.id.id_edt_description)
    EditText  edtDescription;
    @BindView(R.id.btn_add_id)
    Button    btnAdd;
    @BindView(R.id.btn_close_id)
    Button    btnClose;
    @BindView(R.id.btn_product_detail)
    Button    btnProductDetails;

    /**
     * Group being edited. It is null in add mode until a save succeeds; after that it holds the
     * group the server returned, which switches addUpdateProductGroup to the update call.
     */
    private ProductGroupRes.ProductGroup mProSelected;
    /**
     * Cropped image file to upload, set only after a successful crop. Adding a new group needs it,
     * because onClick blocks the save without it.
     */
    private File                         mPhotoSelected;
    /**
     * Set after any successful save so that onBackPressed reports RESULT_OK to the caller.
     */
    private boolean                      reloadData  = false;
    /**
     * Uri of the last cropped image; mPhotoSelected is built from its path.
     */
    private Uri                          mCurrentUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_product_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Set Skin
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_android);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        // Group passed by the caller under "PRODUCT_GROUP"; without it the screen is in add mode.
        mProSelected = (ProductGroupRes.ProductGroup) getIntent().getSerializableExtra("PRODUCT_GROUP");

        imgPromotion.setOnClickListener(this);
        btnProductDetails.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Picked pictures are stored in a folder named after the package; onDestroy clears this
        // configuration.
        EasyImage.configuration(this).setImagesFolderName(getPackageName());

        // Prefilling needs a group with a non-empty id; otherwise the add label is shown and the
        // product-detail button is hidden.
        if (mProSelected != null && !TextUtils.isEmpty(mProSelected.id)) {
            edtName.setText(mProSelected.name);
            edtOrdinal.setText(mProSelected.order);
            // The description is stored as HTML, so it is rendered to styled text before editing.
            edtDescription.setText(Html.fromHtml(mProSelected.description));
            // Any status other than "0" checks the box, so "1" and "2" both show as active; a save
            // sends back only "1" or "0".
            if (mProSelected.status.equals("0")) {
                cbActive.setChecked(false);
            } else {
                cbActive.setChecked(true);
            }
            if (!TextUtils.isEmpty(mProSelected.picture)) {
                Picasso.get().load(mProSelected.picture).error(com.welromex.saigontaste.R.drawable.ic_photos).into(imgPromotion);
            }
            edtTax.setText(mProSelected.vat);
            btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
            // The product-detail button is offered only for an existing group, since it hands
            // mProSelected to the next screen.
            btnProductDetails.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("add"));
            btnProductDetails.setVisibility(View.GONE);
        }

        btnClose.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        tvName.setText(NailSpaApplication.getInstance().getStringTranslated("name_product_group"));
        tvAddPhoto.setText(NailSpaApplication.getInstance().getStringTranslated("add_photo"));
        cbActive.setText(NailSpaApplication.getInstance().getStringTranslated("active"));
        tvDescription.setText(NailSpaApplication.getInstance().getStringTranslated("description"));
        tvOrdinal.setText(NailSpaApplication.getInstance().getStringTranslated("ordinal"));
        btnProductDetails.setText(NailSpaApplication.getInstance().getStringTranslated("product_service_detail"));
    }

    /**
     * Opens the camera-or-gallery chooser only when both storage-write and camera permissions are
     * granted. Otherwise it asks for both through Nammu and opens the chooser from the grant
     * callback. A refusal does nothing, so the current picture stays.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openChooserWithGallery(AddEditProductGroupActivity.this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clean up any configuration and/or cached files
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    /**
     * After a successful save, finishes with RESULT_OK and an empty intent so the caller knows its
     * data changed; otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (reloadData) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles two steps of the photo flow in turn: EasyImage's picker result, which leads into
     * cropping, and then the crop result, which sets the photo to upload.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // An empty or null pick is ignored and leaves the current photo unchanged.
                if (imageFiles == null || imageFiles.isEmpty()) {
                    return;
                }
                // Only the first picked file is used; the cropper later writes its output back to
                // this same Uri.
                Uri imageUri = Uri.fromFile(imageFiles.get(0));
                cropImage(imageUri);
            }


            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Remove the taken photo if the camera was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // The camera may have written a file before the user cancelled; it is deleted
                    // so that canceled shots do not pile up.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AddEditProductGroupActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }

        });

        // The crop screen reports back with CropImage's own request code, separately from the
        // picker callback above.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // mPhotoSelected is built from the Uri's path, which relies on the output being
                // the file Uri that cropImage requested.
                mCurrentUri = result.getUri();
                mPhotoSelected = new File(mCurrentUri.getPath());
                if (!TextUtils.isEmpty(mCurrentUri.getPath()))
                    Picasso.get().load(Uri.fromFile(mPhotoSelected)).error(com.welromex.saigontaste.R.drawable.ic_photos).into(imgPromotion);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error shows a dialog and keeps any earlier photo.
                Utils.showDialog(AddEditProductGroupActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
            } else if (resultCode != RESULT_CANCELED) {
                // Any crop result other than success, error or a cancel opens the camera again.
                EasyImage.openCamera(this, 0);
            }
        }
    }

    /**
     * Starts the crop screen with guidelines shown. It requests output at the company profile's
     * resize width and height and writes the result over the picked file's Uri, so no second file
     * is made. The result returns through onActivityResult.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(NailSpaApplication.getInstance().getCompanyProfile().width_image_resize, NailSpaApplication.getInstance().getCompanyProfile().height_image_resize)
                .setOutputUri(imageUri)
                .start(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the image, the product-detail button, save, and close.
        switch (v.getId()) {
            case R.id.id_img_promotion:
                openChooserWithGallery();
                break;
            case R.id.btn_product_detail:
                // Opens the item list for this group, passing the group under "PRODUCT_GROUP",
                // with request code 100.
                Intent intent = new Intent(this, ProductItemListActivity.class);
                intent.putExtra("PRODUCT_GROUP", mProSelected);
                intent.putExtra("title", "Product Service Detail");
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_add_id:

                // A save is allowed when editing a group or when a photo has been cropped. Adding
                // a new group without a photo only shows the "select photo" prompt.
                if (mProSelected != null || mPhotoSelected != null) {
                    // An empty message means every check passed. The checks stop at the first
                    // empty field, in the order name, tax, ordinal, description; that field gets
                    // an inline error, and the same text appears in a dialog titled with the
                    // action-bar title.
                    String strContent = new String();
                    //Check input data
                    if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                        strContent = NailSpaApplication.getInstance().getStringTranslated("please_fill_name");
                        edtName.setError(strContent);
                    } else if (TextUtils.isEmpty(edtTax.getText().toString().trim())) {
                        strContent = NailSpaApplication.getInstance().getStringTranslated("please_fill_product_tax");
                        edtTax.setError(strContent);
                    } else if (TextUtils.isEmpty(edtOrdinal.getText().toString().trim())) {
                        strContent = NailSpaApplication.getInstance().getStringTranslated("please_fill_ordinal");
                        edtOrdinal.setError(strContent);
                    } else if (TextUtils.isEmpty(edtDescription.getText().toString().trim())) {
                        strContent = NailSpaApplication.getInstance().getStringTranslated("please_fill_description");
                        edtDescription.setError(strContent);
                    }
                    if (!TextUtils.isEmpty(strContent)) {
                        Utils.showDialog(AddEditProductGroupActivity.this, getSupportActionBar().getTitle().toString(), strContent,
                                (dialog, which) -> {
                                    // Do nothing
                                });
                        // Leaves the switch so that nothing is uploaded while a field is missing.
                        break;
                    }
                    addUpdateProductGroup();
                } else {
                    Utils.showDialog(AddEditProductGroupActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("please_select_photo_upload"),
                            (dialog, which) -> {
                                // Do nothing
                            });
                }
                break;
            case R.id.btn_close_id:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the form from trimmed field values: app_id, name, tax, description, status ("1" when
     * checked, else "0") and ordinal. With a selected group it adds the id and an optional picture
     * and calls update; otherwise the picture is always attached and it calls add. The progress
     * dialog shown here is dismissed in both callbacks.
     */
    public void addUpdateProductGroup() {
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("name", edtName.getText().toString().trim());

        builder.addFormDataPart("tax", edtTax.getText().toString().trim());
        builder.addFormDataPart("description", edtDescription.getText().toString().trim());

        builder.addFormDataPart("status", cbActive.isChecked() ? "1" : "0");

        builder.addFormDataPart("ordinal", edtOrdinal.getText().toString().trim());

        Call<ProductGroupItem> call;
        if (mProSelected != null) {
            builder.addFormDataPart("id", mProSelected.id);
            if (mPhotoSelected != null) {
                // The picture part is sent only when a new image was cropped on this screen.
                builder.addFormDataPart("picture", mPhotoSelected.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhotoSelected));
            }
            call = RetrofitAPI.getInstance(this).updateProductGroup(builder.build());
        } else {
            // onClick lets add mode reach this point only once mPhotoSelected is set.
            builder.addFormDataPart("picture", mPhotoSelected.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mPhotoSelected));
            call = RetrofitAPI.getInstance(this).addProductGroup(builder.build());
        }

        call.enqueue(new Callback<ProductGroupItem>() {
            @Override
            public void onResponse(Call<ProductGroupItem> call, Response<ProductGroupItem> response) {
                // Success needs both an HTTP 2xx response and the body's success flag; anything
                // else shows "fail".
                if (response.isSuccessful() && response.body().success) {
                    reloadData = true;
                    Utils.showDialog(AddEditProductGroupActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("success"),
                            null);

                    mProSelected = new ProductGroupRes.ProductGroup();
                    // Storing the returned group turns the next save into an update that carries
                    // its id; the new instance on the line above is replaced at once.
                    mProSelected = response.body().mProductGroup;

                    btnAdd.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
                    // Renames the screen because it is now editing the saved group.
                    getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("update_service_group"));
                } else {
                    Utils.showDialog(AddEditProductGroupActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("fail"),
                            null);
                }
                // Runs after the result dialog in either branch, so the progress dialog never
                // stays open after a response.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ProductGroupItem> call, Throwable t) {
                dismissProgressDialog();
                Utils.showDialog(AddEditProductGroupActivity.this, getSupportActionBar().getTitle().toString(), NailSpaApplication.getInstance().getStringTranslated("fail"),
                        null);
            }
        });
    }
}
