package com.welromex.content.services;

import android.app.IntentService;
import android.content.Intent;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.retrofit.RetrofitAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends a user's experience (createUserExperience) in the background: the app and user ids, title,
 * description, the photos as files and the videos as their YouTube addresses. It is started by
 * CreateExperienceActivity, or by UploadService once the videos are on YouTube.
 */
public class SubmitExperienceService extends IntentService {

    public SubmitExperienceService() {
        super("SubmitExperienceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", valueOf(intent.getStringExtra("app_id")));
        builder.addFormDataPart("user_id", String.valueOf(intent.getIntExtra("user_id", 0)));
        builder.addFormDataPart("title", valueOf(intent.getStringExtra("title")));
        builder.addFormDataPart("description", valueOf(intent.getStringExtra("description")));

        ArrayList<PhotoPicker> photos = intent.getParcelableArrayListExtra("photos");
        if (photos != null) {
            for (PhotoPicker photo : photos) {
                // The "add" tile and photos without a local file are not sent.
                if (photo.isAdd() || photo.getUri() == null || photo.getUri().getPath() == null) continue;
                File image = Utils.reduceImageSize(new File(photo.getUri().getPath()), this);
                if (image == null || !image.exists()) continue;
                builder.addFormDataPart("photos[]", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
            }
        }
        ArrayList<VideoPicker> videos = intent.getParcelableArrayListExtra("videos");
        if (videos != null) {
            for (VideoPicker video : videos) {
                if (!video.isAdd() && video.getUrlYoutube() != null && !video.getUrlYoutube().isEmpty()) {
                    builder.addFormDataPart("videos[]", video.getUrlYoutube());
                }
            }
        }
        try {
            RetrofitAPI.getInstance(this).createUserExperience(builder.build()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }
}
