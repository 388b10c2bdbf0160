// Stand-in for the Google Play services Tasks API: listener called once a Task has finished, whatever the outcome.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
