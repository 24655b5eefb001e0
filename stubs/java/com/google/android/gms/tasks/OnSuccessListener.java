// Stand-in for the Google Play services class com.google.android.gms.tasks.OnSuccessListener,
// written for this project (own code, not taken from Google's sources).
package com.google.android.gms.tasks;

/** Told the result of a {@link Task} that succeeded. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
