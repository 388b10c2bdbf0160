/*
 * Shows one gallery's pictures as a carousel of captioned panels, using the gallery id and name
 * passed in the starting intent. onCreate binds the views and toolbar, then loadBundle checks the
 * id and either shows an error dialog or calls loadCarousel. loadCarousel fetches the pictures
 * asynchronously while a non-cancelable progress dialog is showing. On success each picture
 * becomes an ImageModel in mImageModels and an ImagePanel in the carousel, and tapping a panel
 * opens PhotoDetailActivity with the whole list and that panel's index. A failed request, or an
 * unsuccessful or empty reply, shows a dialog whose button closes the screen.
 */
package com.welromex.content.ui.gallery.carousel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.carousel.CarouselView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.gallery.carousel.panel.ImagePanel;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarouselActivity extends AppCompatActivity {
    /**
     * Filled during a successful load before any panel is added, so a tap hands the detail screen
     * the complete list in carousel order.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * -1 means no gallery id was supplied; loadBundle then shows the error dialog and never starts
     * a request.
     */
    private int mGalleryId = -1;
    /**
     * Null until showProgressDialog first builds it; after that the same instance is reused.
     */
    private ACProgressFlower mACProgressFlower;

    @BindView(R.id.carouselView)
    CarouselView mCarouselView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);
        // Must run after setContentView so the carousel view exists and can be bound into
        // mCarouselView.
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        loadBundle();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive its window; the request
        // callbacks return early once the activity is destroyed, so they will not dismiss it
        // themselves.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadBundle() {
        String title = "";
        if (getIntent() != null) {
            // A missing extra falls back to -1, which routes to the error dialog below.
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            title = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(title);
        }
        // The dialog's button finishes the activity, so this screen cannot stay open without a
        // gallery id.
        if (mGalleryId == -1)
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("error"), (dialog, which) -> {
                finish();
            });
        else
            loadCarousel();
    }

    private void loadCarousel() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), mGalleryId).enqueue(new Callback<PictureResponse>() {
            @Override
            public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                // The activity may have closed while the request was in flight, and touching its
                // views or dialogs then would act on a dead window.
                if (isDestroyed()) {
                    return;
                }
                // Short-circuit order matters: body() is read only after isSuccessful(), and an
                // empty picture list is handled the same way as a failure.
                if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {
                    List<Picture> pictures = response.body().pictures;
                    for (Picture picture : pictures) {
                        ImageModel imageModel = new ImageModel();
                        imageModel.setName(picture.getTitle());
                        imageModel.setUrl(picture.getPictureUrl());
                        imageModel.setCaption(picture.getCaption());
                        mImageModels.add(imageModel);
                    }
                    // An index loop lets each panel capture its own final pos; panel i matches
                    // entry i of mImageModels because both loops walk the same list in the same
                    // order.
                    for (int i = 0; i < pictures.size(); i++) {
                        ImagePanel imagePanel = new ImagePanel(CarouselActivity.this, pictures.get(i).getCaption());
                        imagePanel.setImageUrl(pictures.get(i).getPictureUrl());
                        final int pos = i;
                        imagePanel.setOnClickListener(view -> {
                            Intent intent = new Intent(CarouselActivity.this, PhotoDetailActivity.class);
                            intent.putParcelableArrayListExtra("data", mImageModels);
                            intent.putExtra("position", pos);
                            startActivity(intent);
                        });
                        mCarouselView.addView(imagePanel);
                    }
                    mCarouselView.notifyDataSetChanged();
                    // After 150 ms the carousel advances one step, wrapping from the last child to
                    // the first: with 3 items, selection 2 goes to 0 and selection 0 goes to 1.
                    new Handler().postDelayed(() -> {
                        mCarouselView.scrollToChild(mCarouselView.getSelectedItemPosition() == mCarouselView.getCount() - 1 ? 0 : mCarouselView.getSelectedItemPosition() + 1);
                        mCarouselView.invalidate();
                    }, 150);
                } else {
                    getGalleryError();
                }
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

    private void getGalleryError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"), (dialog, which) -> {
            finish();
        });
    }

    private void showProgressDialog() {
        // The dialog is built once; later calls show the same instance again.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Non-cancelable, so a back press cannot hide it while the request runs; only
            // dismissProgressDialog removes it.
            mACProgressFlower.setCancelable(false);
        }
        mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        // The null check covers a screen destroyed before any load started, for example when the
        // gallery id was missing.
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
