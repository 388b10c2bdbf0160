// Stand-in for Firebase Cloud Messaging (a Google server): a message as handed to
// FirebaseMessagingService.onMessageReceived. It is read from a Bundle: the keys "notification.title" and
// "notification.body" make its notification part (present when either is set); every other string
// entry is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static final String KEY_TITLE = "notification.title";
    public static final String KEY_BODY = "notification.body";

    public static final class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(@NonNull Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!KEY_TITLE.equals(key) && !KEY_BODY.equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        String title = bundle.getString(KEY_TITLE);
        String body = bundle.getString(KEY_BODY);
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    @NonNull
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }
}
