// Stand-in for the Firebase class com.google.firebase.messaging.FirebaseMessaging, written for
// this project (own code, not taken from Google's sources).
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Records topic subscriptions in SUBSCRIBED_TOPICS (in subscription order, no repeats). */
public final class FirebaseMessaging {
    public static final Set<String> SUBSCRIBED_TOPICS = new CopyOnWriteArraySet<String>();

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i(TAG, "subscribeToTopic " + topic);
        SUBSCRIBED_TOPICS.add(topic);
    }
}
