/*
 * A McqQuestionViewer bound to a Context, which supplies its analytics service, context and
 * activity and fills its view fields. getInstance_ builds a new instance, and both construction
 * and rebind run init_. init_ registers the object for view-change notification. onViewChanged
 * resolves the shared panel views plus the radio group, check button and question text.
 * McqQuestionViewer calls it explicitly in initializeSegmentContents, before renderSegmentContents
 * and checkAnswer use those fields.
 */
package com.selrirel.app.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class McqQuestionViewer_
  extends McqQuestionViewer
  implements OnViewChangedListener
{

  /**
   * The context from the factory or from rebind; init_ copies it into context and, when it is an
   * Activity, into activity.
   */
  private Context context_;

  private McqQuestionViewer_(Context context) {
    context_ = context;
    init_();
  }

  public static McqQuestionViewer_ getInstance_(Context context) {
    return new McqQuestionViewer_(context);
  }

  private void init_() {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    analyticsService = AnalyticsService_.getInstance_(context_);
    context = context_;
    // Only an Activity fills activity, and initializeSegmentContents casts activity to HasViews,
    // so that step needs an Activity context.
    if (context_ instanceof Activity) {
      activity = ((Activity) context_);
    } else {
      Log.w("McqQuestionViewer_", (new StringBuilder()).append("Due to Context class ").append(context_.getClass().getSimpleName()).append(", the @RootContext Activity won't be populated").toString());
    }
  }

  /**
   * Running init_ again re-registers the object and fetches a fresh analytics service for the new
   * context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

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
    // These three are resolved only here; a missing id leaves the field null, and
    // renderSegmentContents and checkAnswer use them without a null check.
    choices_radio_group = ((RadioGroup) hasViews.findViewById(R.id.choices_radio_group));
    checkAnswerBtn = ((Button) hasViews.findViewById(R.id.mcq_check_answer_btn));
    questionTextTV = ((TextView) hasViews.findViewById(R.id.mcq_question_text_tv));
  }

}
