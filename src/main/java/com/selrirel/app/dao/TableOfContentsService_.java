/*
 * Holds one TableOfContentsService per process with ContentGateWay injected, and moves initialize
 * off the calling thread: the override queues the superclass's work on BackgroundExecutor and
 * returns at once. Callers must therefore cope with contents that are not built yet, as
 * AbstractDrawerActivity does by retrying when the drawer opens.
 */
package com.selrirel.app.dao;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class TableOfContentsService_
    extends TableOfContentsService
{

    private Context context_;

    private static TableOfContentsService_ instance_;

    private TableOfContentsService_(Context context) {
        context_ = context;
    }

    public static TableOfContentsService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TableOfContentsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Uses the shared ContentGateWay singleton, built from the same application context.
        contentGateWay = ContentGateWay_.getInstance_(context_);
    }

    @Override
    void initialize() {
        // Zero delay: the task starts as soon as the executor can run it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TableOfContentsService_.super.initialize();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught handler, so they are reported
                    // rather than swallowed by this catch.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
