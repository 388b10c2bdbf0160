/*
 * Builds one receiveGpsTracker request from the intent's extras and runs it synchronously on the
 * IntentService worker thread. The picture part is added only if its file exists, and the video
 * address is the first non-empty YouTube address in the list. A failed request is only logged;
 * nothing here retries it.
 */
package com.welromex.content.services;

import android.app.IntentService;
import android.content.Intent;

import com.welromex.content.object.VideoPicker;
import com.welromex.content.retrofit.RetrofitAPI;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends a patrol point (receiveGpsTracker) once UploadService has put its video on YouTube: the
 * time, place and address PatrolActivity recorded, its picture, and the video's address.
 */
public class UploadPatrolService extends IntentService {

    public UploadPatrolService() {
        super("UploadPatrolService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String picturePath = intent.getStringExtra("picture");
        RequestBody picture = null;
        // A missing path or file leaves picture null, and the request is sent without it.
        if (picturePath != null && new File(picturePath).exists()) {
            picture = RequestBody.create(MediaType.parse("image/*"), new File(picturePath));
        }
        String videoUrl = null;
        // Only the first non-empty address is used and later videos are ignored. When none has an
        // address, videoUrl stays null.
        ArrayList<VideoPicker> videos = intent.getParcelableArrayListExtra("videos");
        if (videos != null) {
            for (VideoPicker video : videos) {
                if (video.getUrlYoutube() != null && !video.getUrlYoutube().isEmpty()) {
                    videoUrl = video.getUrlYoutube();
                    break;
                }
            }
        }
        try {
            // Missing extras fall back to 0 for user_id and course and to 2 for type.
            RetrofitAPI.getInstance(this).receiveGpsTracker(
                    intent.getIntExtra("user_id", 0),
                    intent.getStringExtra("app_id"),
                    intent.getStringExtra("timestamp"),
                    toDouble(intent.getSerializableExtra("latitude")),
                    toDouble(intent.getSerializableExtra("longitude")),
                    intent.getIntExtra("course", 0),
                    intent.getStringExtra("province"),
                    intent.getStringExtra("district"),
                    intent.getStringExtra("ward"),
                    intent.getIntExtra("type", 2),
                    picture,
                    videoUrl).execute();
        } catch (IOException e) {
            // The failure is only logged; the point is not sent again.
            e.printStackTrace();
        }
    }

    /**
     * The position was put as a Double, or null when PatrolActivity had no fix.
     */
    private static Double toDouble(Serializable value) {
        // Any Number is accepted; for example, a Float 10.5f becomes 10.5. A missing extra or a
        // non-number gives null.
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}
