// Stand-in for FirebaseUI Auth: builds the Intent of the sign-in screen. Only phone sign-in exists here:
// the Intent opens PhoneSignInActivity (needs a manifest entry), which signs in through the
// Firebase Authentication stand-in and finishes with RESULT_OK once a code it issued has been typed.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    private static AuthUI instance;

    private AuthUI() {
    }

    @NonNull
    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    @NonNull
    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider offered on the sign-in screen. */
    public static final class IdpConfig {

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        @NonNull
        public String getProviderId() {
            return providerId;
        }

        public static final class PhoneBuilder {
            @NonNull
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }
    }

    public final class SignInIntentBuilder {

        private final List<IdpConfig> providers = new ArrayList<>();
        private int theme;
        private int logo;

        private SignInIntentBuilder() {
        }

        @NonNull
        public SignInIntentBuilder setAvailableProviders(@NonNull List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        @NonNull
        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        @NonNull
        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /** Throws IllegalArgumentException when a provider other than phone is asked for. */
        @NonNull
        public Intent build() {
            for (IdpConfig config : providers) {
                if (!"phone".equals(config.getProviderId())) {
                    throw new IllegalArgumentException("Unsupported provider: " + config.getProviderId());
                }
            }
            return new Intent(currentApplication(), PhoneSignInActivity.class)
                    .putExtra(PhoneSignInActivity.EXTRA_THEME, theme)
                    .putExtra(PhoneSignInActivity.EXTRA_LOGO, logo);
        }
    }

    /** The running Application, which the real SDK gets from its own start-up provider. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("AuthUI needs a running Application");
    }
}
