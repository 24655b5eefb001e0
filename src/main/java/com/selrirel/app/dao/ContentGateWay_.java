/*
 * Lazily builds one process-wide ContentGateWay_ on the application context, and init_ fills its
 * four DAO fields and its context from their own singletons. Callers obtain it through
 * getInstance_, since the constructor is private.
 */
package com.selrirel.app.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class ContentGateWay_
    extends ContentGateWay
{

    private Context context_;

    private static ContentGateWay_ instance_;

    private ContentGateWay_(Context context) {
        context_ = context;
    }

    public static ContentGateWay_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context, not the caller's, for the singleton's lifetime.
            instance_ = new ContentGateWay_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        fileDAO = ContentFileDAO_.getInstance_(context_);
        assetDAO = ContentAssetDAO_.getInstance_(context_);
        restDAO = ContentRestDAO_.getInstance_(context_);
        cacheDAO = ContentCacheDAO_.getInstance_(context_);
        context = context_;
    }

}
