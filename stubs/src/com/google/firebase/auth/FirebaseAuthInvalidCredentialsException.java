// Stand-in for Firebase Authentication: a credential or phone number that cannot be used (malformed
// number, wrong or unknown verification code).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode + ": " + detailMessage);
    }
}
