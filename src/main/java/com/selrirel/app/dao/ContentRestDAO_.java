/*
 * Singleton subclass of ContentRestDAO. init_ sets up the file DAO, the analytics service, the
 * context and a new OcwDownload_ client, and readResourceCore is overridden so that the parent's
 * fetch runs on the BackgroundExecutor instead of the calling thread.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.support.annotation.Nullable;

import com.selrirel.app.rest.OcwDownload_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class ContentRestDAO_
    extends ContentRestDAO
{

    private Context context_;

    private static ContentRestDAO_ instance_;

    private ContentRestDAO_(Context context) {
        context_ = context;
    }

    public static ContentRestDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContentRestDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        fileDAO = ContentFileDAO_.getInstance_(context_);
        analyticsService = AnalyticsService_.getInstance_(context_);
        context = context_;
        ocwDownloadSrvc = new OcwDownload_(context_);
    }

    @Override
    @Nullable
    void readResourceCore(final String requestUri) {
        // Returns as soon as the task is queued, which is why readResource gets null on a first
        // request; the parent method runs later on a worker thread.
        BackgroundExecutor
            .execute(new BackgroundExecutor.Task("", 0L, "") {
                @Override
                public void execute() {
                    try {
                        ContentRestDAO_.super.readResourceCore(requestUri);
                    } catch (Throwable e) {
                        // Throwables that escape the parent method go to the default uncaught
                        // exception handler; the parent already catches its own download errors.
                        Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

}
