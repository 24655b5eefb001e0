// Stand-in for the Google Play services class com.google.android.gms.common.api.PendingResult,
// written for this project (own code, not taken from Google's sources).
package com.google.android.gms.common.api;

/** The result of a Play services call; the app only receives it and never reads it. */
public interface PendingResult<R> {
}
