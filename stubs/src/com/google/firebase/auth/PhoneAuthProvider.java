// Stand-in for Firebase Authentication's phone sign-in (a Google server that sends SMS). There is no SMS
// here: verifyPhoneNumber issues a random 6-digit code itself and writes it to the log (android.util.Log,
// tag "FirebaseAuth", e.g. "SMS to +84912345678: 123456 is your verification code") where an SMS would
// arrive, then calls onCodeSent with a new verification id. Signing in (FirebaseAuth.signInWithCredential)
// succeeds only with that id and that code, once. A number not in international form (+ and 7 to 15
// digits) fails with FirebaseAuthInvalidCredentialsException. Callbacks come on the main thread, and not
// at all once the activity given in the options is destroyed.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    private static final String TAG = "FirebaseAuth";
    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{6,14}");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(@NonNull PhoneAuthOptions options) {
        String phone = options.phoneNumber.replaceAll("[\\s()-]", "");
        Handler main = new Handler(Looper.getMainLooper());
        Activity activity = options.activity;
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        if (!E164.matcher(phone).matches()) {
            main.post(() -> {
                if (activity == null || !activity.isDestroyed()) {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect: " + options.phoneNumber));
                }
            });
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        String verificationId = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        options.auth.addVerification(verificationId, phone, code);
        Log.i(TAG, "SMS to " + phone + ": " + code + " is your verification code.");
        main.post(() -> {
            if (activity == null || !activity.isDestroyed()) {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }
}
