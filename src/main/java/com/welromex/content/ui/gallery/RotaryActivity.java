/*
 * Shows one gallery's pictures as a horizontal carousel. onCreate reads the gallery id and title
 * from the launching Intent. loadAndShowPhotos then requests the pictures through Retrofit while a
 * blocking progress dialog is shown. Only a successful, non-empty reply is turned into ImageModel
 * items, and only then does the RecyclerView get its carousel layout manager, adapter and
 * listeners. The selection listener stores the centred item in mCurrentPosition, which a tap
 * passes to PhotoDetailActivity along with the whole list. A missing id, a failed reply or an
 * empty reply ends in a dialog whose button closes the screen, and onDestroy cancels a pending
 * call.
 */
package com.welromex.content.ui.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.mig35.carousellayoutmanager.CarouselLayoutManager;
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.mig35.carousellayoutmanager.CenterScrollListener;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RotaryAdapter;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.RecyclerItemClickListener;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RotaryActivity extends AppCompatActivity {

    @BindView(R.id.list_vertical)
    RecyclerView mCarouselRecyclerView;

    /**
     * Adapter index of the item the carousel last reported as selected. It stays 0 until the first
     * selection callback and is the position sent to PhotoDetailActivity on any tap.
     */
    private int mCurrentPosition;

    private RotaryAdapter mRotaryAdapter;

    /**
     * Filled once from the server reply and shared by the adapter and the detail Intent.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();

    /**
     * -1 means the Intent carried no gallery id, and loadAndShowPhotos then shows an error instead
     * of calling the server.
     */
    private int mGalleryId = -1;
    private ACProgressFlower mACProgressFlower;// progress dialog;
    /**
     * Kept so that onDestroy can cancel a request that is still in flight.
     */
    private Call<PictureResponse> mGalleryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotary);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run before loadAndShowPhotos, which reads the mGalleryId set here.
        loadBundle();
        loadAndShowPhotos();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit deliver onFailure with isCanceled() true, and the callback
        // returns early in that case, so no error dialog opens on a destroyed screen.
        if (mGalleryCall != null) {
            mGalleryCall.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar's up arrow simply finishes this screen and reports the item as handled.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadBundle() {
        if (getIntent() != null) {
            // A missing "gl_id" extra yields -1, the no-gallery marker.
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            String mGalleryName = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(mGalleryName);
            }
        }
    }

    private void loadAndShowPhotos() {
        if (mGalleryId == -1) {
            // The dialog title is the company name, and pressing its button finishes the activity.
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("error"),
                    (dialogInterface, i) -> finish());
        } else {
            // The dialog cannot be cancelled, so the screen stays blocked until a callback
            // dismisses it.
            showProgressDialog();
            mGalleryCall = RetrofitAPI.getInstance(this)
                    .getGalleryPictures(APIs.getApplicationId(this), mGalleryId);
            mGalleryCall.enqueue(new Callback<PictureResponse>() {
                        @Override
                        public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                            // A body whose success flag is false is handled the same way as an
                            // HTTP error.
                            if (response.isSuccessful() && response.body().success) {
                                // An empty list is reported as an error, so the carousel is never
                                // set up for zero pictures.
                                if (!response.body().pictures.isEmpty()) {
                                    for (Picture picture : response.body().pictures) {
                                        ImageModel imageModel = new ImageModel();
                                        imageModel.setName(picture.getTitle());
                                        imageModel.setUrl(picture.getPictureUrl());
                                        imageModel.setCaption(picture.getCaption());
                                        mImageModels.add(imageModel);
                                    }
                                    // The carousel is configured only here, after data has
                                    // arrived; it is horizontal and not reversed.
                                    final CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
                                    mRotaryAdapter = new RotaryAdapter(RotaryActivity.this, mImageModels);

                                    layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

                                    mCarouselRecyclerView.setLayoutManager(layoutManager);
                                    mCarouselRecyclerView.setHasFixedSize(true);
                                    mCarouselRecyclerView.setAdapter(mRotaryAdapter);
                                    // The tap handler ignores its position argument and opens the
                                    // detail screen at mCurrentPosition, the last selected item.
                                    mCarouselRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(RotaryActivity.this, mCarouselRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Intent openFullPhotoIntent = new Intent(RotaryActivity.this, PhotoDetailActivity.class);
                                            openFullPhotoIntent.putParcelableArrayListExtra("data", mImageModels);
                                            openFullPhotoIntent.putExtra("position", mCurrentPosition);
                                            startActivity(openFullPhotoIntent);
                                        }

                                        @Override
                                        public void onLongItemClick(View view, int position) {

                                        }
                                    }));

                                    // Centres an item in the carousel after scrolling stops.
                                    mCarouselRecyclerView.addOnScrollListener(new CenterScrollListener());

                                    layoutManager.addOnItemSelectionListener(adapterPosition -> {
                                            // Adds ten to the adapter's entry for this index,
                                            // because x % 10 + (x / 10 + 1) * 10 equals x + 10 for
                                            // any int. For example, 23 becomes 3 + 30 = 33 and 0
                                            // becomes 10. The item is then rebound to reflect the
                                            // change.
                                            int position = mRotaryAdapter.mPosition[adapterPosition];
                                            mRotaryAdapter.mPosition[adapterPosition] = position % 10
                                                    + (position / 10 + 1) * 10;
                                            mRotaryAdapter.notifyItemChanged(adapterPosition);

                                            // Recorded after the adapter update so that the next
                                            // tap opens this item.
                                            mCurrentPosition = adapterPosition;
                                    });
                                } else {
                                    getGalleryError();
                                }
                            } else {
                                getGalleryError();
                            }
                            // Runs after every delivered reply, including both error paths.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<PictureResponse> call, Throwable t) {
                            // A cancel comes from onDestroy, so returning skips the error dialog;
                            // the progress dialog was already dismissed there.
                            if (call.isCanceled()) {
                                return;
                            }
                            getGalleryError();
                            dismissProgressDialog();
                        }
                    });

        }
    }

    /**
     * Shared by the unsuccessful, empty and failed-request paths; the dialog's button finishes the
     * activity.
     */
    private void getGalleryError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"),
                (dialogInterface, i) -> finish());
    }

    private void showProgressDialog() {
        // Built once on first use and reused afterwards. setCancelable(false) stops the back key
        // from hiding it while the request runs.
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
        // Null when no request was ever started, as on the missing-id path.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
