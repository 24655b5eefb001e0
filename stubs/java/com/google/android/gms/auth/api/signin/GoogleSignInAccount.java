// Stand-in for the Google Play services class
// com.google.android.gms.auth.api.signin.GoogleSignInAccount, written for this project (own code,
// not taken from Google's sources).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Google account picked in the account picker. The picker's result intent carries it in the
 * EXTRA_* string extras below. Every account read is also kept by its ID token, so that Firebase
 * auth (which only receives the token) can find the account's name and photo.
 */
public final class GoogleSignInAccount {
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.EXTRA_PHOTO_URL";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.EXTRA_ID_TOKEN";

    private static final Map<String, GoogleSignInAccount> BY_ID_TOKEN = new ConcurrentHashMap<String, GoogleSignInAccount>();

    private final String id;
    private final String displayName;
    private final String email;
    private final String photoUrl;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String email, String photoUrl, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        if (idToken != null) {
            BY_ID_TOKEN.put(idToken, this);
        }
    }

    /** The account that was read with this ID token, or null. */
    public static GoogleSignInAccount findByIdToken(String idToken) {
        return idToken == null ? null : BY_ID_TOKEN.get(idToken);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The photo address, or null when the account has none. */
    public Uri getPhotoUrl() {
        return photoUrl == null || photoUrl.isEmpty() ? null : Uri.parse(photoUrl);
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", displayName=" + displayName + ", email=" + email
                + ", photoUrl=" + photoUrl + ", idToken=" + (idToken == null ? null : "<set>") + "}";
    }
}
