/*
 * Shows a single gallery in a display style chosen from intent extras. loadBundle reads the id,
 * the name used as the title, and the style, which defaults to "CoverFlow". It then requests the
 * pictures while a non-cancelable progress dialog is shown. On success, the pictures become
 * ImageModels, and the fragment that matches the style receives them and is placed in root_view.
 * Failures show a dialog whose button closes the activity. The host implements each fragment's
 * listener interface; FlipCurlFragment, for example, throws on attach without it.
 */
package com.welromex.content.ui.gallery;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryMultiStyleActivity extends AppCompatActivity implements SliderFragment.OnFragmentInteractionListener, CoverFlowFragment.OnFragmentInteractionListener, SwipeStackFragment.OnFragmentInteractionListener, FlipCurlFragment.OnFragmentInteractionListener {

    /**
     * Each successful response appends to this list; it is never cleared.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private ACProgressFlower mACProgressFlower;
    /**
     * −1 means no gallery id was given; an error dialog is shown in that case.
     */
    private int mGalleryId = -1;
    private String mStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_multi_style);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        loadBundle();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity when it is destroyed
        // mid-request.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Finishing directly means Back closes the activity rather than first popping the gallery
        // fragment that was added to the back stack.
        finish();
    }

    private void loadBundle() {
        if (getIntent() != null) {
            // A missing extra leaves the −1 marker.
            mGalleryId = getIntent().getIntExtra(GalleryActivity.EXTRA_GALLERY_ID, -1);
            String galleryName = getIntent().getStringExtra(GalleryActivity.EXTRA_GALLERY_NAME);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(galleryName);

            mStyle = getIntent().getStringExtra(GalleryActivity.EXTRA_GALLERY_STYLE);
            if (mStyle == null) {
                mStyle = "CoverFlow";
            }
        }

        loadAndShowPhotos();
    }

    private void loadAndShowPhotos() {
        if (mGalleryId == -1) {
            // The error dialog is titled with the company profile's name.
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("error"), (dialog, which) -> finish());
        } else {
            showProgressDialog();
            Call<PictureResponse> call = RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), mGalleryId);

            call.enqueue(new Callback<PictureResponse>() {
                @Override
                public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                    // The callback can arrive after the activity is destroyed; nothing, including
                    // the dialog, is touched then.
                    if (isDestroyed()) {
                        return;
                    }

                    // An empty picture list is treated as an error here.
                    if (!response.isSuccessful() || !response.body().success || response.body().pictures.isEmpty()) {
                        getGalleryError();
                    } else {
                        for (Picture picture : response.body().pictures) {
                            ImageModel imageModel = new ImageModel();
                            imageModel.setName(picture.getTitle());
                            imageModel.setUrl(picture.getPictureUrl());
                            imageModel.setCaption(picture.getCaption());
                            mImageModels.add(imageModel);
                        }

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment;
                        // The style string picks the fragment; "Tile" maps to SliderFragment with
                        // true. Any other value gets the CoverFlow style.
                        switch (mStyle) {
                            case "StackView":
                                SwipeStackFragment swipeStackFragment = SwipeStackFragment.newInstance();
                                swipeStackFragment.setImageModels(mImageModels);
                                fragment = swipeStackFragment;
                                break;
                            case "CoverFlow":
                            default:
                                CoverFlowFragment coverFlowFragment = CoverFlowFragment.newInstance();
                                coverFlowFragment.setImageModels(mImageModels);
                                fragment = coverFlowFragment;
                                break;
                            case "Flip":
                                FlipCurlFragment flipCurlFragment = FlipCurlFragment.newInstance();
                                flipCurlFragment.setImageModels(mImageModels);
                                fragment = flipCurlFragment;
                                break;
                            case "Tile":
                                SliderFragment sliderFragment = SliderFragment.newInstance(true);
                                sliderFragment.setImageModels(mImageModels);
                                fragment = sliderFragment;
                                break;
                        }

                        // The gallery id, as text, is both the tag and the back-stack name; id 12
                        // gives "12".
                        fragmentTransaction.replace(R.id.root_view, fragment, mGalleryId + "");
                        fragmentTransaction.addToBackStack(mGalleryId + "");
                        // Allows committing after the state has been saved, since the response can
                        // arrive then; a plain commit would throw in that case.
                        fragmentTransaction.commitAllowingStateLoss();
                    }

                    // Runs after both branches, so the spinner goes away whether the fragment was
                    // shown or the error dialog opened.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<PictureResponse> call, Throwable t) {
                    if (isDestroyed()) {
                        return;
                    }
                    getGalleryError();
                    dismissProgressDialog();
                }
            });
        }
    }

    private void getGalleryError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"), (dialog, which) -> finish());
    }

    private void showProgressDialog() {
        // Built once and reused on later calls.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    // Clockwise spin
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();

            // Not cancelable, so the user cannot dismiss it while the request is pending.
            mACProgressFlower.setCancelable(false);
        }

        mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
