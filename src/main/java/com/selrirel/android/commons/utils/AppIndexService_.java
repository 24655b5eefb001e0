/*
 * Lazily creates the single AppIndexService instance and injects its gateway and context. The
 * notifier is set to null while the instance is built and restored afterwards, and later calls
 * return the same instance whatever context they pass.
 */
package com.selrirel.android.commons.utils;

import android.content.Context;

import com.selrirel.app.dao.ContentGateWay_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppIndexService_
        extends AppIndexService {


    private Context context_;

    private AppIndexService_(Context context) {
        context_ = context;
    }

    public static AppIndexService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // singleton does not hold an activity.
            instance_ = new AppIndexService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        contentGateWay = ContentGateWay_.getInstance_(context_);
        context = context_;
    }

    private static AppIndexService_ instance_;

}
