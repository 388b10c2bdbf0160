/*
 * Shows one gallery's pictures as a two-column grid, using the same Intent extras and server
 * request as the carousel screen. onCreate creates an empty list, builds the grid adapter over it,
 * and then loadPictures fetches the pictures. The reply appends ImageModel items to that same list
 * and notifies the adapter. Tapping a cell opens PhotoDetailActivity with the full list and the
 * tapped position. Callbacks return early once the activity is destroyed, and a missing id, a
 * failed reply or an empty reply shows a dialog that closes the screen.
 */
package com.welromex.content.ui.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.GalleryAdapter;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SliderActivity extends AppCompatActivity {

    @BindView(R.id.pictures_listView)
    RecyclerView mRecyclerView;

    private GalleryAdapter mAdapter;

    /**
     * -1 marks a missing "gl_id" extra and stops loadPictures from calling the server.
     */
    private int mGalleryId = -1;
    /**
     * Created in onCreate before the adapter, so the adapter and the reply callback both use the
     * same list.
     */
    private ArrayList<ImageModel> mImageModels;
    private ACProgressFlower mACProgressFlower;// progress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before setupRecyclerView hands it to GalleryAdapter.
        mImageModels = new ArrayList<>();

        setContentView(R.layout.activity_slider);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The order matters. loadBundle sets mGalleryId for loadPictures, and setupRecyclerView
        // creates mAdapter, which the reply callback notifies.
        loadBundle();
        setupRecyclerView();
        loadPictures();
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog before the window goes away. The request is not cancelled, which is why
        // its callbacks check isDestroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // After finish() the switch breaks, so the result of super is still what gets
                // returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadBundle() {
        if (getIntent() != null) {
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            String mGalleryName = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(mGalleryName);
            }
        }
    }

    private void setupRecyclerView() {
        // Two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new GalleryAdapter(this, mImageModels);
        mRecyclerView.setAdapter(mAdapter);
        // The tapped position is passed on directly, not a stored selection.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            Intent openFullPhotoIntent = new Intent(this, PhotoDetailActivity.class);
            openFullPhotoIntent.putParcelableArrayListExtra("data", mImageModels);
            openFullPhotoIntent.putExtra("position", position);
            startActivity(openFullPhotoIntent);
        }));
    }

    private void loadPictures() {
        if (mGalleryId == -1) {
            try {
                // Picks the dialog title: the company name when it is non-null and non-empty,
                // otherwise an empty title.
                if (NailSpaApplication.getInstance().getCompanyProfile().getName() != null
                        && !TextUtils.isEmpty(NailSpaApplication.getInstance().getCompanyProfile().getName())) {
                    Utils.showDialog(this,
                            NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("error"),
                            (dialogInterface, i) -> finish());
                } else {
                    Utils.showDialog(this,
                            "",
                            NailSpaApplication.getInstance().getStringTranslated("error"),
                            (dialogInterface, i) -> finish());
                }
            } catch (Exception e) {
                // Any exception while reading the company name falls back to an empty title, so
                // the error dialog is still shown.
                Utils.showDialog(this,
                        "",
                        NailSpaApplication.getInstance().getStringTranslated("error"),
                        (dialogInterface, i) -> finish());
            }

        } else {
            // The dialog cannot be cancelled and blocks the screen until a callback dismisses it.
            showProgressDialog();
            RetrofitAPI.getInstance(this)
                    .getGalleryPictures(APIs.getApplicationId(this), mGalleryId)
                    .enqueue(new Callback<PictureResponse>() {
                        @Override
                        public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                            // A reply that arrives after onDestroy is dropped, so no dialog is
                            // shown and the adapter is not notified.
                            if (isDestroyed()) {
                                return;
                            }
                            if (response.isSuccessful() && response.body().success) {
                                // Zero pictures counts as an error, which leaves the grid empty
                                // behind the dialog.
                                if (!response.body().pictures.isEmpty()) {
                                    for (Picture picture : response.body().pictures) {
                                        ImageModel imageModel = new ImageModel();
                                        imageModel.setName(picture.getTitle());
                                        imageModel.setUrl(picture.getPictureUrl());
                                        imageModel.setCaption(picture.getCaption());
                                        mImageModels.add(imageModel);
                                    }
                                    // A single full refresh after all items are appended, rather
                                    // than one notification per insert.
                                    mAdapter.notifyDataSetChanged();

                                } else {
                                    getGalleryError();
                                }
                            } else {
                                getGalleryError();
                            }
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<PictureResponse> call, Throwable t) {
                            // The same destroyed-screen check as in onResponse.
                            if (isDestroyed()) {
                                return;
                            }
                            getGalleryError();
                            dismissProgressDialog();
                        }
                    });

        }
    }

    /**
     * Used for unsuccessful, empty and failed replies; the dialog's button finishes the activity.
     */
    private void getGalleryError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"),
                (dialogInterface, i) -> finish());
    }

    private void showProgressDialog() {
        // Built once on first use and reused on later calls; setCancelable(false) keeps it up
        // until it is dismissed.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        // Null if no request was ever started, as on the missing-id path.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
