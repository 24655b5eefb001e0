/*
 * Subclass of MessagingGateway that provides one shared instance with its dependencies filled in.
 * It adds entry and exit timing logs around sendMessage and moves fetchServerThreadsByTopic onto
 * the BackgroundExecutor from AndroidAnnotations. Callers get it through getInstance_, which
 * builds and initializes the instance on first use.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.rest.OcwDownload_;
import com.selrirel.app.rest.ServiceResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessagingGateway_
    extends MessagingGateway
{

    /**
     * Application context, so the shared instance does not hold on to an Activity.
     */
    private Context context_;
    private static MessagingGateway_ instance_;

    private MessagingGateway_(Context context) {
        context_ = context;
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument. The
     * view-change notifier is cleared while init_ runs and restored afterwards.
     */
    public static MessagingGateway_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessagingGateway_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Fills every injected field of the parent; it must run before any parent method, which is why
     * getInstance_ calls it right after construction.
     */
    private void init_() {
        fileDAO = ContentFileDAO_.getInstance_(context_);
        contentGateWay = ContentGateWay_.getInstance_(context_);
        context = context_;
        ocwDownloadSrvc = new OcwDownload_(context_);

    }

    @Override
    public ServiceResponse sendMessage(final ChatMessage chatMsg) {
        ServiceResponse response;
        // Entry, exit and duration are logged only when INFO is enabled for this tag.
        if (Log.isLoggable("MessagingGateway", Log.INFO)) {
            Log.i("MessagingGateway", String.format("Entering [com.selrirel.app.rest.ServiceResponse sendMessage(chatMsg = %s)]", chatMsg));
            long traceStart_ = System.currentTimeMillis();
            response = null;
            try {
                // The finally block logs the duration even if an error escapes.
                response = super.sendMessage(chatMsg);
            } finally {
                long traceDuration_ = (System.currentTimeMillis() - traceStart_);
                Log.i("MessagingGateway", String.format("Exiting [com.selrirel.app.rest.ServiceResponse sendMessage(ChatMessage) returning: %s], duration in ms: %d", response, traceDuration_));
            }
        } else {
            response = super.sendMessage(chatMsg);
        }
        return response;
    }

    @Override
    @RequiresPermission("android.permission.INTERNET")
    public void fetchServerThreadsByTopic(final String topicId) {
        // Queues the work with an empty id and serial and no delay, then returns at once, so the
        // caller moves on before the fetch runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            public void execute() {
                try {
                    if (Log.isLoggable("MessagingGateway", Log.INFO)) {
                        Log.i("MessagingGateway", String.format("Entering [void fetchServerThreadsByTopic(topic = %s)]", topicId));
                        long traceStart_ = System.currentTimeMillis();
                        try {
                            MessagingGateway_.super.fetchServerThreadsByTopic(topicId);
                        } finally {
                            long traceDuration_ = (System.currentTimeMillis()-traceStart_);
                            Log.i("MessagingGateway", String.format("Exiting [void fetchServerThreadsByTopic(String)], duration in ms: %d", traceDuration_));
                        }
                    } else {
                        MessagingGateway_.super.fetchServerThreadsByTopic(topicId);
                    }
                } catch (Throwable e) {
                    // Anything thrown inside the task goes to the default uncaught-exception
                    // handler rather than being dropped silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
