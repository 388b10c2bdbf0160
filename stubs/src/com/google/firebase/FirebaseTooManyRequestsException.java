// Stand-in for Firebase (common): a request refused because too many were made in a short time. The app
// tells it apart from other failures; the phone-auth stand-in has no quota and never reports it.
package com.google.firebase;

import androidx.annotation.NonNull;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(@NonNull String message) {
        super(message);
    }
}
