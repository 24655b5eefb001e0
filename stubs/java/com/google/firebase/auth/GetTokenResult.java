// Stand-in for the Firebase class com.google.firebase.auth.GetTokenResult, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.auth;

/** An ID token handed out for a signed-in user. */
public final class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
