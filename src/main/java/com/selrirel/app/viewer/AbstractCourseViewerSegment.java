/*
 * Base for course viewer segments that share one screen layout. AndroidAnnotations injects the
 * root Activity and Context, the analytics bean and the @ViewById views. Subclasses store viewData
 * in initializeSegmentContents before calling the helpers here, because showTopPanelBtns and both
 * title formatters dereference it. The helpers switch the visible content panel, gate the top
 * buttons on what the data contains, slide the top panel and show an offline banner. The gesture
 * and answer methods return false unless a subclass overrides them.
 */
package com.selrirel.app.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.dao.ViewData;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.utils.NetUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public abstract class AbstractCourseViewerSegment implements CourseViewer {

	@RootContext
	Activity activity;

	@RootContext
	Context context;



	protected final String TAG = getClass().getSimpleName();

	/**
	 * Set by subclasses on every initialize or render call. Only getCurrentPage tolerates it being
	 * null.
	 */
	protected ViewData viewData;



	/**
	 * android view - recognized by onViewChanged
	 */
	@ViewById(R.id.learn_btn)
	Button learn_btn;

	@ViewById(R.id.mcq_btn)
	Button mcq_btn;

	@ViewById(R.id.essay_btn)
	Button essay_btn;

	@ViewById(R.id.terms_btn)
	Button terms_btn;

	@ViewById(R.id.page_counter_tv)
	TextView pageCounterTV;

	@ViewById(R.id.top_navi_panel_LL)
	LinearLayout top_navi_panel_LL;

	@ViewById(R.id.top_banner_tv)
	TextView top_banner_tv;

	@ViewById(R.id.insider_flash_card_LL)
	LinearLayout insiderFlash;

	@ViewById(R.id.insider_html_content)
	LinearLayout insiderHtml;

    @ViewById(R.id.insider_mcq_question)
    LinearLayout insiderMcq;

	@Bean
	AnalyticsService analyticsService;

	/**
	 * Default implementations for segments without these interactions. Subclasses override only
	 * the ones they handle.
	 */
	@Override
	public boolean checkAnswer() {
		//n/a
		return false;
	}

	@Override
	public boolean processSingleTab() {
		return false;
	}

	@Override
	public boolean processDoubleTab() {
		return false;
	}

	@Override
	public boolean processScrollBottom() {
		return false;
	}

	@Override
	public boolean processScrollTop() {
		return false;
	}

	/**
	 * The flags set the button states first, then missing data overrides them. For example,
	 * showMcq true with getHasMCQ() false still leaves mcq_btn disabled. All three content panels
	 * are hidden before activeView is shown, so activeView should be one of them for exactly one
	 * to be visible.
	 */
	protected void showTopPanelBtns(final boolean showTopBtns, final boolean showMcq, final boolean showEssay,
									final boolean showTerms, final View activeView) {
		learn_btn.setEnabled(showTopBtns);
		mcq_btn.setEnabled(showMcq);
		essay_btn.setEnabled(showEssay);
		terms_btn.setEnabled(showTerms);

		insiderFlash.setVisibility(View.GONE);
		insiderHtml.setVisibility(View.GONE);
		insiderMcq.setVisibility(View.GONE);
		activeView.setVisibility(View.VISIBLE);

		if (!viewData.getHasMCQ()) {
			mcq_btn.setEnabled(false);
		}
		if (!viewData.getHasEssay()) {
			essay_btn.setEnabled(false);
		}
		if (!viewData.getHasTerms()) {
			terms_btn.setEnabled(false);
		}
	}

	@Override
	public OcwContainer getCurrentPage() {
		OcwContainer output = null;
		// A missing viewData is reported to analytics rather than thrown, and the caller receives
		// null.
		if (viewData == null) {
			analyticsService.logEvent("abstract_course_viewer_segement", "warn-missing-view-data");
		} else {
			output = viewData.currentPage;
		}
		return output;
	}

	/**
	 * With isFullScreen true, the view slides up by its own height (e.g. 120px to translationY
	 * -120) over 500 ms and becomes GONE when the slide ends. With false, it returns to
	 * translationY 0 and becomes VISIBLE only at the end, so a view that starts GONE stays unseen
	 * while it moves.
	 */
	public void animate(final View contentWindow, final boolean isFullScreen) {
		ViewPropertyAnimator animator = contentWindow.animate();

		int heightFactor = 0;
		// slide up out of sight in full screen
		if (isFullScreen) {
			heightFactor = -1;
		}
		float newPosition = contentWindow.getHeight() * heightFactor;
		animator.translationY(newPosition);
		animator.setDuration(500);

		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				int visibility;
				if (isFullScreen) {
					visibility = View.GONE;
				} else {
					visibility = View.VISIBLE;
				}

				contentWindow.setVisibility(visibility);
			}
		});

	}

	protected void shortToast(final String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void setVisibility(final View view, final boolean isVisible) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the offline banner when NetUtil reports no network and hides it otherwise. Call it on
	 * each render so the banner reflects the current state.
	 */
	protected void checkInternet() {
		// add update bar top if not connected
		final boolean hasInternet = NetUtil.getHasNetwork(context);
		if (hasInternet) {
			top_banner_tv.setVisibility(View.GONE);
		} else {
			top_banner_tv.setVisibility(View.VISIBLE);
			top_banner_tv.setText("No Internet Connection. Your device is offline.");
		}
	}


	/**
	 * The module comes from the field viewData, but the counters come from the vd argument, so
	 * both should refer to the same data.
	 */
	protected String formatPageTitle(final ViewData vd) {
		OcwModule module = viewData.currentModule;
		String output = String.format("%s %s (%s)",
				module.getFullSequence(),
				module.getTitle(),
				vd.formatPageCounters()
		);

		return output;
	}

	protected String formatActivityTitle() {
		OcwModule module = viewData.currentModule;
		//ex: Lesson 2.4 Earth's Biosphere
		String output = String.format("%s %s",
				module.getFullSequence(),
				module.getTitle()
		);

		return output;
	}


}
