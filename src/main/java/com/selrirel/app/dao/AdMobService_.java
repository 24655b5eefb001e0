/*
 * Keeps one AdMobService per process, built on first request from the application context so no
 * activity is held; init_ has nothing to inject.
 */
package com.selrirel.app.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class AdMobService_
    extends AdMobService
{

    private Context context_;

    private static AdMobService_ instance_;

    private AdMobService_(Context context) {
        context_ = context;
    }

    public static AdMobService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the bean is built, so it cannot register with
            // a screen being created, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AdMobService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
