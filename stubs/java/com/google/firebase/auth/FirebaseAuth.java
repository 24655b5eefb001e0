// Stand-in for the Firebase class com.google.firebase.auth.FirebaseAuth, written for this project
// (own code, not taken from Google's sources).
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Signs in from a Google credential and keeps the current user until signOut. A credential with
 * an ID token signs in; the user's name and photo are those of the Google account that was read
 * with that token (none if no such account was read). A credential without one fails.
 */
public final class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.idToken == null || credential.idToken.isEmpty()) {
            Log.w(TAG, "signInWithCredential: no ID token");
            return Task.failed(new IllegalArgumentException("The credential carries no ID token"));
        }
        GoogleSignInAccount account = GoogleSignInAccount.findByIdToken(credential.idToken);
        FirebaseUser user = account == null
                ? new FirebaseUser(credential.idToken, null, null)
                : new FirebaseUser(credential.idToken, account.getDisplayName(), account.getPhotoUrl());
        currentUser = user;
        Log.i(TAG, "signInWithCredential: signed in " + user);
        return Task.succeeded(new AuthResult(user));
    }

    public void signOut() {
        Log.i(TAG, "signOut " + currentUser);
        currentUser = null;
    }
}
