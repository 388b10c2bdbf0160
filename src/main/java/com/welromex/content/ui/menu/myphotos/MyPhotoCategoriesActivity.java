/*
 * Lists the signed-in user's picture library in a three-column grid and opens a full-screen viewer
 * at the tapped photo. onCreate sets up the toolbar and the empty text, then either asks a guest
 * to log in or calls loadPictures. The Retrofit callback of loadPictures fills mPictures, the list
 * that PicturesAdapter and showPhoto both read. Both callbacks return early once the activity is
 * finishing, so no views are touched after finish.
 */
package com.welromex.content.ui.menu.myphotos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.User;
import com.welromex.content.object.UserPicture;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "MYPHOTOS": the signed-in user's picture library (getListUserPictureLibrary) as a grid,
 * titled by extra "title". A tap opens the photos full screen (PhotoDetailActivity) at that
 * photo. A guest is asked to log in.
 */
public class MyPhotoCategoriesActivity extends AppCompatActivity {

    /**
     * Backing list of the grid. Each successful answer replaces its contents, and showPhoto reads
     * it to build the viewer's list.
     */
    private final List<UserPicture> mPictures = new ArrayList<>();
    private PicturesAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_categories);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            String title = getIntent().getStringExtra("title");
            // Without a "title" extra, the translated "my_photos" string is used.
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("my_photos"));
        }

        mProgressBar = findViewById(R.id.loading_progressBar);
        mEmptyTextView = findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));

        RecyclerView recyclerView = findViewById(R.id.photos_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PicturesAdapter();
        recyclerView.setAdapter(mAdapter);

        User user = NailSpaApplication.getInstance().getUser_2();
        // A guest gets a yes/no dialog: yes opens login and closes this screen, no only closes it;
        // no request is made either way.
        if (user == null) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("request_login"),
                    (dialog, which) -> {
                        NavigationUtils.moveToLogin(this);
                        finish();
                    },
                    (dialog, which) -> finish());
        } else {
            loadPictures(user.getId());
        }
    }

    private void loadPictures(int userId) {
        mProgressBar.setVisibility(View.VISIBLE);
        // The empty text is hidden while loading so that it does not show next to the spinner.
        mEmptyTextView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(this).getListUserPictureLibrary(userId).enqueue(new Callback<UserPicture.Response>() {
            @Override
            public void onResponse(@NonNull Call<UserPicture.Response> call, @NonNull Response<UserPicture.Response> response) {
                if (isFinishing()) return;
                mProgressBar.setVisibility(View.GONE);
                // The list is cleared before the success check, so an unsuccessful answer leaves
                // an empty grid with the empty text and an error dialog.
                mPictures.clear();
                // Success needs an HTTP 2xx, a body and its success flag; a successful answer with
                // null data counts as empty, with no dialog.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    if (response.body().data != null) {
                        mPictures.addAll(response.body().data);
                    }
                } else {
                    Utils.showDialogCanNotGetData(MyPhotoCategoriesActivity.this, null);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<UserPicture.Response> call, @NonNull Throwable t) {
                if (isFinishing()) return;
                mProgressBar.setVisibility(View.GONE);
                // On a network failure the list keeps what it had, so the empty text shows only
                // when nothing was loaded before.
                mEmptyTextView.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
                Utils.showDialogCanNotGetData(MyPhotoCategoriesActivity.this, null);
            }
        });
    }

    private void showPhoto(int position) {
        // Every picture is converted, not just the tapped one, so the viewer can page through all
        // of them. For example, tapping the third tile passes the whole list with position 2.
        ArrayList<ImageModel> data = new ArrayList<>();
        for (UserPicture picture : mPictures) {
            // The numeric id becomes a string; the picture URL and the created value pass through
            // unchanged.
            data.add(new ImageModel(String.valueOf(picture.id), picture.picture, picture.created));
        }
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", data);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PicturesAdapter extends RecyclerView.Adapter<PictureHolder> {

        @NonNull
        @Override
        public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PictureHolder(LayoutInflater.from(MyPhotoCategoriesActivity.this).inflate(R.layout.list_item_my_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
            UserPicture picture = mPictures.get(position);
            if (!TextUtils.isEmpty(picture.picture)) {
                Picasso.get().load(picture.picture).fit().centerCrop().into(holder.pictureImageView);
            } else {
                // Clearing the drawable stops a recycled cell from keeping another photo.
                holder.pictureImageView.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the cell is tapped, and NO_POSITION during an update
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    showPhoto(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPictures.size();
        }
    }

    private static class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView pictureImageView;

        PictureHolder(View itemView) {
            super(itemView);
            pictureImageView = itemView.findViewById(R.id.picture_imageView);
        }
    }
}
