// Stand-in for Firebase Authentication: a phone verification id with the code the user typed.
package com.google.firebase.auth;

public final class PhoneAuthCredential extends AuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    String getVerificationId() {
        return verificationId;
    }

    /**
     * Package-private in this stub, while the real class makes getSmsCode public.
     */
    String getSmsCode() {
        return smsCode;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{verificationId=" + verificationId + "}";
    }
}
