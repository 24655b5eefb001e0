// Stand-in for the Firebase class com.google.firebase.crash.FirebaseCrash, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.crash;

import android.util.Log;

/** Logs each reported error with its stack trace; there is no crash backend on this host. */
public final class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, "report: " + error, error);
    }
}
