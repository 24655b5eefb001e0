package com.selrirel.app.service;


import com.selrirel.app.dao.AnalyticsService_;

/**
 * This is an auto-generated class by androidannotations plugin (dependency)
 * -- mostly for Dependency Injection
 */
public final class SubscribeTopicService_
    extends SubscribeTopicService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        analyticsService = AnalyticsService_.getInstance_(this);
    }

}
