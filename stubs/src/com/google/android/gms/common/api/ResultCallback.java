// Stand-in for the Google Play services common API: receives the Result of a PendingResult.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

public interface ResultCallback<R extends Result> {
    void onResult(@NonNull R result);
}
