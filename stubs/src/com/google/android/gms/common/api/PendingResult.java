// Stand-in for the Google Play services common API: a result that is handed to its callback on the
// main thread once known. The stand-ins compute their results at once, so the callback is posted as
// soon as it is set.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(@NonNull ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
