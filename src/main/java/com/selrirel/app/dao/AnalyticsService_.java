/*
 * Keeps one AnalyticsService per process, built on first request from the application context;
 * later calls return it whatever context they pass.
 */
package com.selrirel.app.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class AnalyticsService_
    extends AnalyticsService
{

    private Context context_;

    private static AnalyticsService_ instance_;

    private AnalyticsService_(Context context) {
        context_ = context;
    }

    public static AnalyticsService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Hands the application context to the base class's context field, the only injection this
        // bean needs.
        context = context_;
    }

}
