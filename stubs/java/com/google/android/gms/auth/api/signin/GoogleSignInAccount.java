// Stand-in for Google sign-in's account, read from the account chooser's answer: b() ID token, c() email.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInAccount {

    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String b() {
        return data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
    }

    public String c() {
        return data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
    }
}
