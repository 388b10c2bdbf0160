// Stand-in for Firebase Authentication (a Google server): phone sign-in checked against the codes that
// PhoneAuthProvider issued itself. The signed-in user (their phone number) is kept in the
// SharedPreferences file "firebase_auth_stand_in" of the running Application, so it survives a restart
// until signOut(). Tasks complete on the main thread. Id token format: see FirebaseUser.
package com.google.firebase.auth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_stand_in";
    private static final String KEY_PHONE = "phone";
    private static FirebaseAuth instance;

    /** verification id -> {phone number, code} of codes issued and not used yet */
    private final Map<String, String[]> verifications = new HashMap<>();

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        String phone = prefs().getString(KEY_PHONE, null);
        return phone != null ? new FirebaseUser(phone) : null;
    }

    public synchronized void signOut() {
        prefs().edit().remove(KEY_PHONE).apply();
    }

    /**
     * Succeeds for a phone credential whose verification id was issued and not used yet and whose code is
     * the one issued with it; fails with FirebaseAuthInvalidCredentialsException otherwise.
     */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (!(credential instanceof PhoneAuthCredential)) {
            source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "Only phone credentials can be used."));
            return source.getTask();
        }
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        FirebaseUser user;
        synchronized (this) {
            String[] issued = verifications.get(phone.getVerificationId());
            if (issued == null) {
                source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                        "The verification ID used to create the phone auth credential is invalid."));
                return source.getTask();
            }
            if (!issued[1].equals(phone.getSmsCode())) {
                source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The sms verification code used to create the phone auth credential is invalid."));
                return source.getTask();
            }
            verifications.remove(phone.getVerificationId());
            user = new FirebaseUser(issued[0]);
            prefs().edit().putString(KEY_PHONE, issued[0]).apply();
        }
        source.setResult(() -> user);
        return source.getTask();
    }

    synchronized void addVerification(String verificationId, String phoneNumber, String code) {
        verifications.put(verificationId, new String[]{phoneNumber, code});
    }

    private SharedPreferences prefs() {
        return currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The running Application, which the real SDK gets from its own start-up provider. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("FirebaseAuth needs a running Application");
    }
}
