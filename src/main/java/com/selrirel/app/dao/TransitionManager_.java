/*
 * Lazily builds one process-wide TransitionManager bound to the application context, injecting the
 * gateway and analytics singletons in init_ before returning it. The view-change notifier is
 * cleared while the instance is built and restored afterwards.
 */
package com.selrirel.app.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransitionManager_
    extends TransitionManager
{

    private Context context_;
    private static TransitionManager_ instance_;

    private TransitionManager_(Context context) {
        context_ = context;
    }

    public static TransitionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TransitionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        contentGateWay = ContentGateWay_.getInstance_(context_);
        analyticsService = AnalyticsService_.getInstance_(context_);
        context = context_;
    }

}
