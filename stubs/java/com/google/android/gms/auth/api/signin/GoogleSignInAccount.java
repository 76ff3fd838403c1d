// Stand-in for Google sign-in's account, read from the account chooser's answer.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInAccount {

    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getIdToken() {
        return data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
    }

    public String getEmail() {
        return data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
    }
}
