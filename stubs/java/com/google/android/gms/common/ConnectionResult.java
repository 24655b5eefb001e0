// Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult,
// written for this project (own code, not taken from Google's sources).
package com.google.android.gms.common;

/** Outcome codes of a connection to Google Play services. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** Google Play services is not installed (the case on this host). */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
