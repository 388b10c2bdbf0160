// Stand-in for Firebase (common): the base of the exceptions the Firebase stand-ins report.
package com.google.firebase;

import androidx.annotation.NonNull;

public class FirebaseException extends Exception {

    public FirebaseException(@NonNull String message) {
        super(message);
    }
}
