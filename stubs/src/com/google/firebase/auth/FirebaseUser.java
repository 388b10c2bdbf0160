// Stand-in for Firebase Authentication: the signed-in user, known by the phone number they verified.
// Id token format (what the app sends to its backend, which reads the phone number from it):
//     "phone:" + the phone number in international form, e.g. "phone:+84912345678".
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FirebaseUser {

    private static final String ID_TOKEN_PREFIX = "phone:";

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        source.setResult(new GetTokenResult(ID_TOKEN_PREFIX + phoneNumber));
        return source.getTask();
    }
}
