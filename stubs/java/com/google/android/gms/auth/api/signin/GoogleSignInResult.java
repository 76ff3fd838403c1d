// Stand-in for Google sign-in's result: it succeeds when the account chooser's answer names an account.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInResult {

    private final Intent data;

    public GoogleSignInResult(Intent data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return data != null && data.hasExtra(AccountManager.KEY_ACCOUNT_NAME);
    }

    public GoogleSignInAccount getSignInAccount() {
        return new GoogleSignInAccount(data);
    }

    public String getStatus() {
        return isSuccess() ? "SUCCESS" : "SIGN_IN_FAILED";
    }
}
