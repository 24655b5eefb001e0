/*
 * Fills the notification manager and the messaging, content and analytics singletons into
 * MessagingListnerService before the superclass's onCreate runs.
 */
package com.selrirel.app.service;

import android.app.NotificationManager;
import android.content.Context;

import com.selrirel.app.dao.AnalyticsService_;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.dao.MessagingGateway_;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class MessagingListnerService_
    extends MessagingListnerService
{

    @Override
    public void onCreate() {
        // Injection comes first because the superclass's onCreate may already use these fields.
        init_();
        super.onCreate();
    }

    private void init_() {
        notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        msgGateway = MessagingGateway_.getInstance_(this);
        contentGateWay = ContentGateWay_.getInstance_(this);
        analyticsService = AnalyticsService_.getInstance_(this);
    }

}
