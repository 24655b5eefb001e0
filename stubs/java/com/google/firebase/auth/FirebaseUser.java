// Stand-in for the Firebase class com.google.firebase.auth.FirebaseUser, written for this project
// (own code, not taken from Google's sources).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** A user signed in with a Google ID token; that token is the ID token handed out for them. */
public final class FirebaseUser {
    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String idToken, String displayName, Uri photoUrl) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The photo address, or null when the user has none. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** The ID token the user signed in with; there is nothing to refresh it from on this host. */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return Task.succeeded(new GetTokenResult(idToken));
    }

    @Override
    public String toString() {
        return "FirebaseUser{displayName=" + displayName + ", photoUrl=" + photoUrl + "}";
    }
}
