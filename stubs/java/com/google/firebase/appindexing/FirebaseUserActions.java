// Stand-in for the Firebase class com.google.firebase.appindexing.FirebaseUserActions, written
// for this project (own code, not taken from Google's sources).
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records user actions: the started ones in STARTED, the ended ones in ENDED, oldest first. */
public final class FirebaseUserActions {
    public static final List<Action> STARTED = new CopyOnWriteArrayList<Action>();
    public static final List<Action> ENDED = new CopyOnWriteArrayList<Action>();

    private static final String TAG = "FirebaseUserActions";
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public Task<Void> start(Action action) {
        Log.i(TAG, "start " + action);
        STARTED.add(action);
        return Task.succeeded(null);
    }

    public Task<Void> end(Action action) {
        Log.i(TAG, "end " + action);
        ENDED.add(action);
        return Task.succeeded(null);
    }
}
