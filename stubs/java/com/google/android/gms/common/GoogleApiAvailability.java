// Stand-in for the Google Play services class com.google.android.gms.common.GoogleApiAvailability,
// written for this project (own code, not taken from Google's sources).
package com.google.android.gms.common;

import android.content.Context;

/** Reports that Google Play services is missing: this host has none. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
