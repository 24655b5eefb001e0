// Stand-in for the Firebase class com.google.firebase.auth.AuthCredential, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.auth;

/** A credential to sign in to Firebase with: a Google ID token and an optional access token. */
public class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
