// Stand-in for the Firebase class com.google.firebase.perf.network.FirebasePerfUrlConnection,
// written for this project (own code, not taken from Google's sources).
package com.google.firebase.perf.network;

import android.util.Log;

import java.net.URLConnection;

/** Logs the connection it is given and hands it back unchanged. */
public final class FirebasePerfUrlConnection {
    private static final String TAG = "FirebasePerfUrlConn";

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        Log.i(TAG, "instrument " + (connection instanceof URLConnection
                ? ((URLConnection) connection).getURL() : connection));
        return connection;
    }
}
