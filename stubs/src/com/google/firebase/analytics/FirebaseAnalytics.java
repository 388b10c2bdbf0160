// Stand-in for Firebase Analytics (a Google server): events are accepted and written to the log
// (android.util.Log, tag "FirebaseAnalytics"); nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String LOGIN = "login";
        public static final String SELECT_CONTENT = "select_content";
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_LOCATION_ID = "item_location_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String SIGN_UP_METHOD = "sign_up_method";
        public static final String VALUE = "value";

        private Param() {
        }
    }

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        packageName = context.getPackageName();
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * No event name or parameter is checked here. The real SDK rejects invalid event names, such
     * as those with reserved prefixes or longer than its length limit, instead of recording them.
     */
    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        StringBuilder text = new StringBuilder(packageName).append(" event ").append(name);
        if (params != null) {
            text.append(" {");
            boolean first = true;
            for (String key : params.keySet()) {
                text.append(first ? "" : ", ").append(key).append('=').append(params.get(key));
                first = false;
            }
            text.append('}');
        }
        Log.i(TAG, text.toString());
    }
}
