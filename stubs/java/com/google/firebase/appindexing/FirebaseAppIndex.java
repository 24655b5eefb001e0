// Stand-in for the Firebase class com.google.firebase.appindexing.FirebaseAppIndex, written for
// this project (own code, not taken from Google's sources).
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The on-device index: keeps every item it is given, in order, in INDEXED. */
public final class FirebaseAppIndex {
    /** Every item passed to update, oldest first. */
    public static final List<Indexable> INDEXED = new CopyOnWriteArrayList<Indexable>();

    private static final String TAG = "FirebaseAppIndex";
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private FirebaseAppIndex() {
    }

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public Task<Void> update(Indexable... indexables) {
        Log.i(TAG, "update " + Arrays.toString(indexables));
        INDEXED.addAll(Arrays.asList(indexables));
        return Task.succeeded(null);
    }
}
