/*
 * Shows a blurred dialog that previews the image in mFile, takes a description and an avatar
 * switch, and uploads them as a multipart form when the save button is tapped. mFile must be set
 * before the dialog is created, because onCreateDialog loads it into the preview and addPhoto
 * reads its name and bytes. The host activity must be a ClientPhotosActivity: the upload reads its
 * user id, and a successful reply goes back to it through addPhotoToList and, when the switch is
 * on, updateAvatarClient. A progress spinner covers the request and is dismissed on every outcome,
 * together with the dialog.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.UserPicture;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPhotoDialogFragment extends BlurDialogFragment {

    @BindView(R.id.title_textView)
    TextView mTitleTextView;
    @BindView(R.id.photo_imageView)
    ImageView mPhotoImageView;
    @BindView(R.id.set_avatar_switchButton)
    SwitchButton mSetAvatarSwitchButton;
    @BindView(R.id.description_editText)
    EditText mDescriptionEditText;

    /**
     * Image to preview and upload. The caller assigns it after newInstance and before the dialog
     * is shown, since neither onCreateDialog nor addPhoto checks it for null.
     */
    public File mFile;
    /**
     * Built on the first showProgressDialog call and reused afterwards, so later calls only show
     * it again.
     */
    private ACProgressFlower mACProgressFlower;

    public static AddPhotoDialogFragment newInstance() {
        return new AddPhotoDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.dialog_add_photo_layout, null);
        // Binding has to come before the Picasso call, which loads into mPhotoImageView.
        ButterKnife.bind(this, view);

        // fit() scales the image to the view's measured size, and centerInside() keeps the whole
        // picture visible without cropping.
        Picasso.get().load(mFile).fit().centerInside().into(mPhotoImageView);
        builder.setView(view);

        return builder.create();
    }

    @OnClick(R.id.save_button)
    public void addPhoto() {
        showProgressDialog();

        //Post data multi-part
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM sends multipart/form-data: three text fields and the image file, which goes as
        // image/jpeg under its own file name.
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        // The cast fails unless the host activity is a ClientPhotosActivity.
        builder.addFormDataPart("user_id", String.valueOf(((ClientPhotosActivity) getActivity()).getUserTenant().user_id));
        builder.addFormDataPart("description", mDescriptionEditText.getText().toString());
        builder.addFormDataPart("picture", mFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), mFile));

        Call<UserPicture.ResponsePicture> call = RetrofitAPI.getInstance(getActivity()).addUserPictureLibrary(builder.build());
        call.enqueue(new Callback<UserPicture.ResponsePicture>() {

            @Override
            public void onResponse(Call<UserPicture.ResponsePicture> call, Response<UserPicture.ResponsePicture> response) {
                // Success needs an HTTP 2xx status, a true success flag in the body and a non-null
                // picture. Any other reply shows the apology dialog.
                if (response.isSuccessful() && response.body().success && response.body().data != null) {
                    //Add photo to list
                    ((ClientPhotosActivity) getActivity()).addPhotoToList(response.body().data);

                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            NailSpaApplication.getInstance().getStringTranslated("add_photo_successfully"), (dialog, whichButton) -> {
                                dismissDialog();
                            });

                    // The avatar update reuses the local file rather than anything from the server
                    // reply.
                    if (mSetAvatarSwitchButton.isChecked()) {
                        ((ClientPhotosActivity) getActivity()).updateAvatarClient(mFile);
                    }
                } else {
                    addPhotoError();
                }

                // Both branches reach this point, so the spinner never stays up after a reply.
                dismissProgressDialog();
                dismissDialog();
            }

            @Override
            public void onFailure(Call<UserPicture.ResponsePicture> call, Throwable t) {
                // Network and conversion failures show the same apology as a rejected upload.
                addPhotoError();

                dismissProgressDialog();
                dismissDialog();
            }
        });
    }

    private void addPhotoError() {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_add_photo_now"), null);
    }

    @OnClick(R.id.close_dialog_btn)
    public void dismissDialog() {
        dismiss();
    }

    /**
     * Blur settings for BlurDialogFragment. The background is downscaled by 2 before a radius-3
     * blur, the action bar is blurred too, and no dimming is added.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2.f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    public void showProgressDialog() {
        // Does nothing once the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait")+"...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();

                // Not cancelable, so the back key cannot hide the spinner while the upload runs.
                mACProgressFlower.setCancelable(false);
            }

            // The guard keeps repeated calls from showing the same spinner twice.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that comes before any spinner was built.
        if (!getActivity().isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
