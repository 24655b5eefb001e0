// Stand-in for the Firebase class com.google.firebase.auth.AuthResult, written for this project
// (own code, not taken from Google's sources).
package com.google.firebase.auth;

/** The result of a successful sign-in: the signed-in user. */
public final class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
