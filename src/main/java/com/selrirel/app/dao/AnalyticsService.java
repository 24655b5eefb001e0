/*
 * Sends Firebase Analytics events that describe a content item, built either from an OcwContainer
 * or from raw id, name and type strings. The public logEvent methods wrap the logEventCore
 * variants, so any Throwable is logged and reported to FirebaseCrash instead of reaching the
 * caller. Both cores create the shared static analytics instance from the injected context on
 * first use. They then fill a Bundle with item id, item name and content type and log it under the
 * given event name.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.utils.LangUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsService {


    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Static, so every instance shares it; it is created by the first event that gets past the
     * argument checks.
     */
    private static FirebaseAnalytics analytics;

    @RootContext
    Context context;

    public void logEvent(String eventName, OcwContainer ocw) {
        try {
            logEventCore(eventName, ocw);
        } catch (Throwable ex) {
            Log.e(TAG, "Firebase Analytics logEvent crashed", ex);
            FirebaseCrash.report(ex);
        }
    }


    public void logEvent(String eventName, String itemId) {
        // Name and type are passed as null, so only the item id ends up in the bundle.
        logEvent(eventName, itemId,  null, null);
    }

    public void logEvent(String eventName, String itemId, String itemName, String itemType) {

        try {
            logEventCore(eventName, itemId, itemName, itemType);
        } catch (Throwable ex) {
            Log.e(TAG, "FirebaseAnalytics logEvent crashed", ex);
            FirebaseCrash.report(ex);
        }
    }


    void logEventCore(String eventName, OcwContainer ocw) {
        if (ocw == null) {
            Log.e(TAG, "logEvent NULL OcwContainer argument -> Exit");
            return;
        }

        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(context);


        String contentId = ocw.getContentId();
        // Values longer than 100 characters are cut by abbreviate: a 150-character name becomes 97
        // characters plus "...". The content id is sent uncut.
        String name = StringUtils.abbreviate(ocw.getIndexableName(), 100);
        // A missing view type sends an empty content type.
        String pageType = ocw.getViewType() != null ? ocw.getViewType().getPageType() : "";

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, pageType);

        analytics.logEvent(eventName, bundle);

    }



    void logEventCore(String eventName, String itemId, String itemName, String itemType) {

        // Nothing is logged when all three values are blank. Otherwise only the non-blank values
        // are added, each cut to 100 characters.
        if (LangUtil.isAllBlank(itemId, itemName, itemType)) {
            Log.e(TAG, "logEvent all arguments are blank -> Exit");
            return;
        }

        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(context);


        Bundle bundle = new Bundle();
        if (StringUtils.isNotBlank(itemId))
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, StringUtils.abbreviate(itemId, 100));
        if (StringUtils.isNotBlank(itemName))
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StringUtils.abbreviate(itemName, 100));
        if (StringUtils.isNotBlank(itemType))
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, StringUtils.abbreviate(itemType, 100));

        analytics.logEvent(eventName, bundle);
    }

}
