/*
 * A FlashCardViewer bound to a Context, which supplies its analytics service, context and activity
 * and fills its view fields. The private constructor and rebind both store the context and run
 * init_. init_ registers the object with OnViewChangedNotifier, so that a later view-change
 * notification calls onViewChanged. onViewChanged then looks up each inherited view field by id
 * and wires the card's tap handlers, so those fields stay null until it has run.
 */
package com.selrirel.app.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlashCardViewer_
  extends FlashCardViewer
  implements OnViewChangedListener
{

  /**
   * Kept separately from the inherited context; init_ copies it there and, for an Activity, into
   * activity.
   */
  private Context context_;

  private FlashCardViewer_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * With the constructor private, this is the only way to create one; each call builds a new,
   * separately registered instance.
   */
  public static FlashCardViewer_ getInstance_(Context context) {
    return new FlashCardViewer_(context);
  }

  private void init_() {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    analyticsService = AnalyticsService_.getInstance_(context_);
    context = context_;
    // For a non-Activity context, activity is left as it was, so it stays null after first
    // construction and keeps an older Activity after rebind.
    if (context_ instanceof Activity) {
      activity = ((Activity) context_);
    } else {
      Log.w("FlashCardViewer_", (new StringBuilder()).append("Due to Context class ").append(context_.getClass().getSimpleName()).append(", the @RootContext Activity won't be populated").toString());
    }
  }

  /**
   * Reruns all of init_, so the object is registered again and the analytics service is fetched
   * again for the new context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  /**
   * A missing id leaves the matching field null; a view of another type makes the cast throw
   * ClassCastException.
   */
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
    questionTextTV = ((TextView) hasViews.findViewById(R.id.flash_card_question_tv));
    flip_card_btn = ((Button) hasViews.findViewById(R.id.flip_card_btn));
    // findViewById returns null when the layout lacks this id, so a listener is attached only
    // when its view exists. A tap on the card text or the button routes to question_text_Clicked.
    if (questionTextTV != null) {
      questionTextTV.setOnClickListener(new View.OnClickListener() {

        public void onClick(View view) {
          question_text_Clicked();
        }

      });
    }
    if (flip_card_btn != null) {
      flip_card_btn.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          question_text_Clicked();
        }

      });
    }
  }

}
