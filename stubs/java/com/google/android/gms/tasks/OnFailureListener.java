// Stand-in for the Google Play services class com.google.android.gms.tasks.OnFailureListener,
// written for this project (own code, not taken from Google's sources).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/** Told the exception of a {@link Task} that failed. */
public interface OnFailureListener {
    void onFailure(@NonNull Exception exception);
}
