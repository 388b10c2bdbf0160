// Stand-in for Firebase Cloud Messaging (a Google server): the registration token is made once per
// install (random, kept in the SharedPreferences file "firebase_messaging_stand_in" of the running
// Application) and handed out by getToken(); topic subscriptions are kept in the same file. Tasks
// complete on the main thread.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    @NonNull
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token());
        return source.getTask();
    }

    /** Throws IllegalArgumentException for a name outside [a-zA-Z0-9-_.~%]{1,900}, as topics are named. */
    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        if (topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (!TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = prefs();
            Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
            topics.add(topic);
            prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
        Log.i(TAG, "subscribed to topic " + topic);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private synchronized String token() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private SharedPreferences prefs() {
        return currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The running Application, which the real SDK gets from its own start-up provider. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("FirebaseMessaging needs a running Application");
    }
}
