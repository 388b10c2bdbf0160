// Stand-in for Firebase Authentication: a user's id token (format: see FirebaseUser).
package com.google.firebase.auth;

public final class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
