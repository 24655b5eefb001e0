// Stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceId, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.iid;

import java.util.UUID;

/** This install's identity: one random token, made on first use and kept while the app runs. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
