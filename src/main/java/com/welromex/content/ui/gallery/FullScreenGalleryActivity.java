/*
 * Loads the pictures of the gallery named by the "gl_id" extra through Retrofit and converts each
 * one into an ImageModel with name, URL and caption. The list is handed to the
 * FullScreenGalleryActivityFragment placed in R.id.fragment, which rebuilds its slider. Only a
 * transport failure shows a dialog; an unusable response leaves the slider as it is.
 */
package com.welromex.content.ui.gallery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

/**
 * Hosts the full-screen gallery layout and installs its toolbar as the support action bar. The
 * gallery chosen by the "gl_id" and "gl_name" extras is loaded and handed to the slider.
 */
public class FullScreenGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // If the extra is missing, the title is null.
            getSupportActionBar().setTitle(getIntent().getStringExtra("gl_name"));
        }
        // A missing id is sent as −1; it is not checked locally.
        loadPictures(getIntent().getIntExtra("gl_id", -1));
    }

    private void loadPictures(int galleryId) {
        RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), galleryId).enqueue(new Callback<PictureResponse>() {
            @Override
            public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                // Ends silently when the activity is finishing, the status is not 2xx, there is no
                // body, the success flag is false, or the picture list is null. An empty list
                // still replaces the slider with nothing.
                if (isFinishing() || !response.isSuccessful() || response.body() == null || !response.body().success
                        || response.body().pictures == null) {
                    return;
                }
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                for (Picture picture : response.body().pictures) {
                    ImageModel model = new ImageModel();
                    model.setName(picture.getTitle());
                    model.setUrl(picture.getPictureUrl());
                    model.setCaption(picture.getCaption());
                    imageModels.add(model);
                }
                // The fragment is looked up by its container id in the layout. If it is not found,
                // the loaded models are dropped.
                FullScreenGalleryActivityFragment fragment = (FullScreenGalleryActivityFragment)
                        getSupportFragmentManager().findFragmentById(R.id.fragment);
                if (fragment != null) {
                    fragment.showImageModels(imageModels);
                }
            }

            @Override
            public void onFailure(Call<PictureResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                // The dialog's button closes the activity.
                Utils.showDialog(FullScreenGalleryActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"), (dialog, which) -> finish());
            }
        });
    }
}
