// Stand-in for the Firebase class com.google.firebase.perf.metrics.AppStartTrace, written for
// this project (own code, not taken from Google's sources).
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

/** Logs the launcher activity's lifecycle times; there is no performance backend on this host. */
public final class AppStartTrace {
    private static final String TAG = "AppStartTrace";

    private AppStartTrace() {
    }

    public static void setLauncherActivityOnCreateTime(String activity) {
        log("onCreate", activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        log("onStart", activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        log("onResume", activity);
    }

    private static void log(String stage, String activity) {
        Log.i(TAG, stage + " " + activity + " at " + SystemClock.elapsedRealtime() + " ms");
    }
}
