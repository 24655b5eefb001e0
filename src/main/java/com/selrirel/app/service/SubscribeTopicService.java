/*
 * Reacts to a new or refreshed Firebase instance ID token. A blank token is only recorded in
 * analytics. Otherwise the token is saved to the default shared preferences, the device is
 * subscribed to a fixed messaging topic, and success is logged. Firebase calls onTokenRefresh
 * itself; app code does not.
 */
package com.selrirel.app.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selrirel.app.dao.AnalyticsService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.apache.commons.lang3.StringUtils;

@EService
public class SubscribeTopicService extends FirebaseInstanceIdService {

    private static final String TAG = SubscribeTopicService.class.getSimpleName();

    @Bean
    AnalyticsService analyticsService;

    @Override
    public void onTokenRefresh() {
        String deviceTkn = FirebaseInstanceId.getInstance().getToken();

        if (StringUtils.isBlank(deviceTkn)) {
            analyticsService.logEvent("SubscribeTopicService", "Token Missing");
        } else {
            Log.i(TAG, "-> onTokenRefresh - FCM Device Token received");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefs.edit().putString("selrirel-device-token", deviceTkn).apply();
            Log.i(TAG, "-> onTokenRefresh - APPLICATION_ID: col11740");
            // The subscription is repeated on each token refresh so that messages on this topic
            // reach the new token.
            FirebaseMessaging.getInstance().subscribeToTopic("col11740");
            String qualifiedTopic = "col11740";
            String qualifiedTopic1 = "";
            if (StringUtils.isNotBlank(qualifiedTopic1)) {
                Log.i(TAG, "-> onTokenRefresh - qualifiedTopic: " + qualifiedTopic);
                FirebaseMessaging.getInstance().subscribeToTopic(qualifiedTopic);
            }
            analyticsService.logEvent("SubscribeTopicService", "TokenRefresh success");
        }
    }

}
