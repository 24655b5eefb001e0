// Stand-in for the Google Play services class com.google.android.gms.tasks.OnCompleteListener,
// written for this project (own code, not taken from Google's sources).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/** Told when a {@link Task} has completed, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
