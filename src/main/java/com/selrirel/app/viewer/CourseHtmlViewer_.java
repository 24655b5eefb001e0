/*
 * Wires up a CourseHtmlViewer. The getInstance_ factory builds an instance around a Context, and
 * init_ registers it for view-change callbacks, fetches the AnalyticsService and fills the context
 * fields. onViewChanged looks up every annotated view by id from a HasViews source.
 * CourseHtmlViewer.initializeSegmentContents calls onViewChanged through its OnViewChangedListener
 * cast. Until that call, every view field is unset.
 */
package com.selrirel.app.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseHtmlViewer_ extends CourseHtmlViewer
        implements OnViewChangedListener {

    private Context context_;

    private CourseHtmlViewer_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance.
     */
    public static CourseHtmlViewer_ getInstance_(Context context) {
        return new CourseHtmlViewer_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsService = AnalyticsService_.getInstance_(context_);
        context = context_;
        // activity is assigned only for an Activity context. With any other context it stays
        // unset, and the HasViews cast in initializeSegmentContents cannot succeed.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("CourseHtmlViewer_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    /**
     * Points the viewer at a new context and reruns init_, which registers the listener again and
     * fetches a fresh analytics instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Both the base-class views and the WebView are assigned here, and a missing id leaves its
     * field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        insiderFlash = ((LinearLayout) hasViews.findViewById(R.id.insider_flash_card_LL));
        insiderHtml = ((LinearLayout) hasViews.findViewById(R.id.insider_html_content));
        insiderMcq = ((LinearLayout) hasViews.findViewById(R.id.insider_mcq_question));
        pageCounterTV = ((TextView) hasViews.findViewById(R.id.page_counter_tv));
        top_navi_panel_LL = ((LinearLayout) hasViews.findViewById(R.id.top_navi_panel_LL));
        top_banner_tv = ((TextView) hasViews.findViewById(R.id.top_banner_tv));
        learn_btn = ((Button) hasViews.findViewById(R.id.learn_btn));
        mcq_btn = ((Button) hasViews.findViewById(R.id.mcq_btn));
        essay_btn = ((Button) hasViews.findViewById(R.id.essay_btn));
        terms_btn = ((Button) hasViews.findViewById(R.id.terms_btn));
        webView = ((WebView) hasViews.findViewById(R.id.course_contents_wv));
    }
}
