// Stand-in for Firebase auth: a credential with a non-empty ID token signs in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public Task<Object> signInWithCredential(AuthCredential credential) {
        return new Task<Object>(credential.idToken != null && !credential.idToken.isEmpty());
    }
}
