// Stand-in for Firebase Authentication: what PhoneAuthProvider.verifyPhoneNumber is asked to do.
package com.google.firebase.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public final class PhoneAuthOptions {

    final FirebaseAuth auth;
    final String phoneNumber;
    final long timeoutMillis;
    final Activity activity;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    final PhoneAuthProvider.ForceResendingToken forceResendingToken;

    private PhoneAuthOptions(Builder b) {
        auth = b.auth;
        phoneNumber = b.phoneNumber;
        timeoutMillis = b.timeoutMillis;
        activity = b.activity;
        callbacks = b.callbacks;
        forceResendingToken = b.forceResendingToken;
    }

    @NonNull
    public static Builder newBuilder(@NonNull FirebaseAuth auth) {
        return new Builder(auth);
    }

    public static final class Builder {
        private final FirebaseAuth auth;
        private String phoneNumber;
        private long timeoutMillis = 60_000L;
        private Activity activity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
        private PhoneAuthProvider.ForceResendingToken forceResendingToken;

        private Builder(FirebaseAuth auth) {
            this.auth = auth;
        }

        @NonNull
        public Builder setPhoneNumber(@NonNull String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        @NonNull
        public Builder setTimeout(@NonNull Long timeout, @NonNull TimeUnit unit) {
            // Neither this setter nor build() checks the range. The real builder rejects sms
            // auto-retrieval timeouts outside 0 to 120 seconds with an IllegalArgumentException.
            timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        @NonNull
        public Builder setActivity(@NonNull Activity activity) {
            this.activity = activity;
            return this;
        }

        @NonNull
        public Builder setCallbacks(@NonNull PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        @NonNull
        public Builder setForceResendingToken(@NonNull PhoneAuthProvider.ForceResendingToken token) {
            forceResendingToken = token;
            return this;
        }

        /** Throws NullPointerException without a phone number or callbacks, which every request needs. */
        @NonNull
        public PhoneAuthOptions build() {
            if (phoneNumber == null) {
                throw new NullPointerException("You must specify a phone number.");
            }
            if (callbacks == null) {
                throw new NullPointerException("You must specify callbacks.");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
