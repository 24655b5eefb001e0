/*
 * Injects ContentGateWay and AnalyticsService into SplashActivity and sets activity_splash. On the
 * view change it binds accept_terms_of_use_tv, hooks both start buttons to
 * showCourseTableOfContents and the terms button to openTermsOfUse, and renders the terms text
 * from HTML. openSplash comes last, so the field and all listeners are in place when it runs.
 */
package com.selrirel.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrirel.app.R;
import com.selrirel.app.dao.AnalyticsService_;
import com.selrirel.app.dao.ContentGateWay_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view wiring and bean injection around SplashActivity, the launcher.
 */
public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier swap is undone; the overrides below notify this instance's
        // notifier, which triggers onViewChanged.
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contentGateWay = ContentGateWay_.getInstance_(this);
        analyticsService = AnalyticsService_.getInstance_(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.accept_terms_of_use_tv = ((TextView) hasViews.findViewById(R.id.accept_terms_of_use_tv));
        // One listener shared by start_btn and start_btn_hdr, so both buttons start the same way.
        View.OnClickListener startListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SplashActivity_.this.showCourseTableOfContents();
            }

        };
        View view_start_btn = hasViews.findViewById(R.id.start_btn);
        // Each view is optional: a missing id gets no listener instead of failing.
        if (view_start_btn != null) {
            view_start_btn.setOnClickListener(startListener);
        }
        View view_start_btn_hdr = hasViews.findViewById(R.id.start_btn_hdr);
        if (view_start_btn_hdr != null) {
            view_start_btn_hdr.setOnClickListener(startListener);
        }
        View view_terms_of_use_btn = hasViews.findViewById(R.id.terms_of_use_btn);
        if (view_terms_of_use_btn != null) {
            view_terms_of_use_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SplashActivity_.this.openTermsOfUse();
                }

            });
        }
        if (this.accept_terms_of_use_tv != null) {
            // The string resource holds markup that Html.fromHtml turns into styled text.
            this.accept_terms_of_use_tv.setText(Html.fromHtml(getString(R.string.accept_terms_of_use)));
        }
        openSplash();
    }

}
