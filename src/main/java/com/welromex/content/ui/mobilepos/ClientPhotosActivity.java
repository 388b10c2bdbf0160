package com.welromex.content.ui.mobilepos;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.UserPicture;
import com.welromex.content.retrofit.RetrofitAPI;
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
 * The photo library of one client (NailSpaApplication.mClient, set by the client card). The add
 * button takes or picks a photo and opens AddPhotoDialogFragment to upload it; a long press
 * deletes a photo. Returns RESULT_OK when the client's avatar was changed.
 */
public class ClientPhotosActivity extends AppCompatActivity {
    private User.Tenant mUserTenant;
    private final List<UserPicture> mPictures = new ArrayList<>();
    private PhotosAdapter mAdapter;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserTenant = NailSpaApplication.getInstance().mClient;
        if (mUserTenant == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_client_photos);
        Nammu.init(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mUserTenant.fullname);
        }
        mEmptyTextView = findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_photos"));
        RecyclerView recyclerView = findViewById(R.id.photos_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PhotosAdapter();
        recyclerView.setAdapter(mAdapter);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> pickPhoto());
        loadPhotos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles == null || imageFiles.isEmpty()) return;
                AddPhotoDialogFragment fragment = AddPhotoDialogFragment.newInstance();
                fragment.mFile = Utils.reduceImageSize(imageFiles.get(0), ClientPhotosActivity.this);
                fragment.show(getFragmentManager(), "add_photo");
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }
        });
    }

    public User.Tenant getUserTenant() {
        return mUserTenant;
    }

    /**
     * Called by AddPhotoDialogFragment with the uploaded photo.
     */
    public void addPhotoToList(UserPicture picture) {
        if (picture == null) return;
        mPictures.add(0, picture);
        mAdapter.notifyDataSetChanged();
        mEmptyTextView.setVisibility(View.GONE);
    }

    /**
     * Makes the file the client's avatar (editTenantUser, as the client form does).
     */
    public void updateAvatarClient(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("tenant_user_id", String.valueOf(mUserTenant.id));
        builder.addFormDataPart("full_name", mUserTenant.fullname == null ? "" : mUserTenant.fullname);
        builder.addFormDataPart("tel", mUserTenant.tel == null ? "" : mUserTenant.tel);
        builder.addFormDataPart("additional_phones", mUserTenant.additional_phones == null ? "" : mUserTenant.additional_phones);
        builder.addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        RetrofitAPI.getInstance(this).editTenantUser(builder.build()).enqueue(new Callback<User.Tenant.ResponseClient>() {
            @Override
            public void onResponse(Call<User.Tenant.ResponseClient> call, Response<User.Tenant.ResponseClient> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mUserTenant.avatar = response.body().data.avatar;
                    setResult(RESULT_OK);
                } else {
                    Utils.showDialog(ClientPhotosActivity.this, "", NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                }
            }

            @Override
            public void onFailure(Call<User.Tenant.ResponseClient> call, Throwable t) {
                Utils.showDialog(ClientPhotosActivity.this, "", NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
            }
        });
    }

    private void pickPhoto() {
        Nammu.askForPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                EasyImage.openChooserWithGallery(ClientPhotosActivity.this, NailSpaApplication.getInstance().getStringTranslated("add_your_photo_with"), 0);
            }

            @Override
            public void permissionRefused() {
            }
        });
    }

    private void loadPhotos() {
        RetrofitAPI.getInstance(this).getListUserPictureLibrary(mUserTenant.user_id).enqueue(new Callback<UserPicture.Response>() {
            @Override
            public void onResponse(Call<UserPicture.Response> call, Response<UserPicture.Response> response) {
                mPictures.clear();
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mPictures.addAll(response.body().data);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<UserPicture.Response> call, Throwable t) {
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void deletePhoto(UserPicture picture) {
        Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated("delete_photo"), (dialog, which) -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("id", String.valueOf(picture.id));
            builder.addFormDataPart("user_id", String.valueOf(mUserTenant.user_id));
            RetrofitAPI.getInstance(this).deleteUserPictureLibrary(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        mPictures.remove(picture);
                        mAdapter.notifyDataSetChanged();
                        mEmptyTextView.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                }
            });
        }, null);
    }

    private class PhotosAdapter extends RecyclerView.Adapter<PhotoHolder> {
        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_client_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            UserPicture picture = mPictures.get(position);
            Picasso.get().load(picture.picture).fit().centerCrop().error(R.mipmap.ic_launcher).into(holder.photoImageView);
            holder.itemView.setOnLongClickListener(v -> {
                deletePhoto(picture);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mPictures.size();
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoImageView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.photo_imageView);
        }
    }
}
