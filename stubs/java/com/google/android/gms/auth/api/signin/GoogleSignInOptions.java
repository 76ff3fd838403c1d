// Stand-in for Google sign-in's options, taking the calls and keeping nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String clientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        /**
         * Returns empty options, while the library's keep the requested ID token and email.
         */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
