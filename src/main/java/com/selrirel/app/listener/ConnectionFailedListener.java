/*
 * Logs the failed ConnectionResult under the class's simple name and shows a short toast through
 * the context given at construction.
 */
package com.selrirel.app.listener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Tells the user when the Google API client could not connect.
 */
public class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    private final Context context;

    public ConnectionFailedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e(getClass().getSimpleName(), "-> onConnectionFailed: " + result);
        Toast.makeText(context, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }
}
