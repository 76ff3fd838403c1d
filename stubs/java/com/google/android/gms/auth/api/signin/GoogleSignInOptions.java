// Stand-in for Google sign-in's options, taking the calls and keeping nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions d_3 = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder a(String clientId) {
            return this;
        }

        public Builder b() {
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
