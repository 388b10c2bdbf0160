// Stand-in for the Google Play services common API: the client the app connects before using the
// location APIs. There is no Play services process to bind to, so connecting always succeeds: the
// connection callbacks get onConnected on the main thread, after connect() has returned.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder lists are copied at build; connect() does nothing unless the client is disconnected, and
 * a disconnect() before the posted step runs cancels onConnected.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(@Nullable Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    /**
     * Neither onConnectionFailed nor onConnectionSuspended is ever called in this stub, unlike
     * Play services, which calls them when a connection fails or is lost.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder addApi(@NonNull Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        main.post(() -> {
            if (state != CONNECTING) {
                return;
            }
            state = CONNECTED;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        state = DISCONNECTED;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }
}
