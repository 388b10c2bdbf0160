// Stand-in for FirebaseUI Auth's phone sign-in screen: asks the phone number (country code, prefilled
// "+84", and the number), has the Firebase Authentication stand-in issue a code (it is written to the
// log, where an SMS would arrive), asks the code and signs in with it. Finishes with RESULT_OK once
// signed in; a wrong code shows the error and lets the user try again; Back gives RESULT_CANCELED.
// Needs a manifest entry: <activity android:name="com.firebase.ui.auth.PhoneSignInActivity"
// android:exported="false"/>.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Builds a two-step phone sign-in form in code: sendCode puts the typed number in international
 * form and asks PhoneAuthProvider for a code, onCodeSent keeps the verification id and reveals the
 * code field, and verifyCode or automatic verification hands a credential to signIn, which
 * finishes with RESULT_OK on success.
 */
public class PhoneSignInActivity extends Activity {

    static final String EXTRA_THEME = "com.firebase.ui.auth.THEME";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.LOGO";
    private static final String STATE_VERIFICATION_ID = "verification_id";

    private EditText countryCode;
    private EditText phoneNumber;
    private EditText code;
    private Button sendButton;
    private Button verifyButton;
    private TextView message;
    private String verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Set first so that leaving by Back before any success reports a cancel.
        setResult(RESULT_CANCELED);

        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            root.addView(logoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout phoneRow = new LinearLayout(this);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        countryCode = new EditText(this);
        countryCode.setInputType(InputType.TYPE_CLASS_PHONE);
        countryCode.setText("+84");
        phoneRow.addView(countryCode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        phoneNumber = new EditText(this);
        phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumber.setHint("Phone number");
        phoneRow.addView(phoneNumber, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(phoneRow);

        sendButton = new Button(this);
        sendButton.setText("Send code");
        sendButton.setOnClickListener(v -> sendCode());
        root.addView(sendButton);

        code = new EditText(this);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        code.setHint("6-digit code");
        root.addView(code);

        verifyButton = new Button(this);
        verifyButton.setText("Verify");
        verifyButton.setOnClickListener(v -> verifyCode());
        root.addView(verifyButton);

        message = new TextView(this);
        root.addView(message);

        setContentView(root);

        // Restoring the saved verification id after recreation reopens the code step, so a code
        // already sent can still be typed.
        verificationId = savedInstanceState != null ? savedInstanceState.getString(STATE_VERIFICATION_ID) : null;
        showCodeStep(verificationId != null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_VERIFICATION_ID, verificationId);
    }

    private void showCodeStep(boolean codeSent) {
        code.setVisibility(codeSent ? View.VISIBLE : View.GONE);
        verifyButton.setVisibility(codeSent ? View.VISIBLE : View.GONE);
        sendButton.setText(codeSent ? "Send the code again" : "Send code");
    }

    /** The number in international form: the country code, then the national number without its leading 0. */
    private String internationalNumber() {
        // Country "+84" and number "0912 345 678" give "+84912345678"; a number typed with its own
        // "+" is used as it stands.
        String national = phoneNumber.getText().toString().replaceAll("[^0-9+]", "");
        if (national.startsWith("+")) {
            return national;
        }
        if (national.startsWith("0")) {
            national = national.substring(1);
        }
        String country = countryCode.getText().toString().replaceAll("[^0-9]", "");
        return "+" + country + national;
    }

    private void sendCode() {
        message.setText("");
        sendButton.setEnabled(false);
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(internationalNumber())
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                        signIn(credential);
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        sendButton.setEnabled(true);
                        message.setText(e.getMessage());
                    }

                    @Override
                    public void onCodeSent(@NonNull String id, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        verificationId = id;
                        sendButton.setEnabled(true);
                        showCodeStep(true);
                        message.setText("A code was sent to " + internationalNumber());
                    }
                })
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    private void verifyCode() {
        if (verificationId == null) {
            return;
        }
        signIn(PhoneAuthProvider.getCredential(verificationId, code.getText().toString().trim()));
    }

    private void signIn(PhoneAuthCredential credential) {
        verifyButton.setEnabled(false);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            verifyButton.setEnabled(true);
            if (task.isSuccessful()) {
                setResult(RESULT_OK);
                finish();
            } else {
                message.setText(task.getException() != null ? task.getException().getMessage() : "Sign-in failed");
            }
        });
    }
}
