/*
 * Singleton factory for ContentFileDAO that creates one instance bound to the application context
 * and copies that context into the inherited field.
 */
package com.selrirel.app.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentFileDAO_ extends ContentFileDAO {

    private Context context_;

    private static ContentFileDAO_ instance_;

    private ContentFileDAO_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance; the context argument of later calls is ignored.
     */
    public static ContentFileDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped out during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContentFileDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
