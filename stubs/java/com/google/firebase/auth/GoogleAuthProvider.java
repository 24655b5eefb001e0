// Stand-in for the Firebase class com.google.firebase.auth.GoogleAuthProvider, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.auth;

/** Makes Firebase credentials from Google sign-in tokens. */
public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
