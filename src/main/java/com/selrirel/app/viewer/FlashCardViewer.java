/*
 * Shows an OcwQuestion as a two-sided flash card. initializeSegmentContents binds the views,
 * stores viewData, sets the top buttons with the flash panel showing, then renders. Rendering puts
 * the question title on the card face, and each tap swaps it with the first choice's text.
 * isCardFace tracks which side is showing and resets on every render. Each flip is logged to
 * analytics.
 */
package com.selrirel.app.viewer;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.dao.AnalyticsService_;
import com.selrirel.app.dao.ViewData;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.mirror.OcwChoice;
import com.selrirel.app.mirror.OcwQuestion;
import com.selrirel.app.utils.LangUtil;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

@EBean
public class FlashCardViewer extends AbstractCourseViewerSegment {

	/**
	 * android views track here
	 */
	@ViewById(R.id.flash_card_question_tv)
	TextView questionTextTV;

	@ViewById(R.id.flip_card_btn)
	Button flip_card_btn;


	/**
	 * Set only by a successful render, and read by the tap handler.
	 */
	private OcwQuestion currentQuestion;

	/**
	 * True while the question title is showing and false while the answer is showing.
	 */
	private boolean isCardFace = true;

	public View getSwipeView() {
		return questionTextTV;
	}

	/**
	 * Needs a rendered question with at least one choice, otherwise it only logs an error. The
	 * first choice in the list is shown as the answer.
	 */
	@Click(R.id.flash_card_question_tv)
	void question_text_Clicked() {
		String output;
		if (currentQuestion == null
				|| LangUtil.sizeOf(currentQuestion.getChoiceList()) <= 0) {
			output = String.format("ERROR: Missing Question_text_Clicked Id: %s", viewData);
			Log.e(TAG, output);
		} else {
			if (isCardFace) {
				//show answer
				List<OcwChoice> choiceList = currentQuestion.getChoiceList();
				OcwChoice answer = choiceList.get(0);
				String answerTxt = answer.getChoiceText();
				questionTextTV.setText(answerTxt);
			} else {
				//show question
				String question = currentQuestion.getTitle();
				questionTextTV.setText(question);
			}

			// The side flips only after the text changes, so the next tap shows the opposite side.
			isCardFace = !isCardFace;

			AnalyticsService as = AnalyticsService_.getInstance_(activity);
			as.logEvent("flip_card_btn", this.currentQuestion);

		} // END ELSE
	}

	@Override
	public void initializeSegmentContents(final ViewData viewData) {

		((OnViewChangedListener) this).onViewChanged((HasViews) activity);

		this.viewData = viewData;

		// The button for the view type now open is disabled. MCQ is always requested but still
		// depends on whether the data has questions.
		boolean showEssayBtn = viewData.getCurrentView() != ViewType.ESSAY;

		boolean showTermsBtn = viewData.getCurrentView() != ViewType.TERM;

		super.showTopPanelBtns(true, true, showEssayBtn, showTermsBtn,insiderFlash);

		renderSegmentContents(viewData);
	}

	void renderSegmentContents(final ViewData vd) {
		this.viewData = vd;


		// Uses instanceof, so subclasses of OcwQuestion are accepted.
		if (!(this.viewData.currentPage instanceof OcwQuestion)) {
			String msg = "Sorry! Couldn't Show this question!";
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			Log.e(TAG, "render SegmentContents questionType: " + this.viewData);
		} else {

			// Slides the top panel back into view for each new card.
			super.animate(top_navi_panel_LL, false);
			//get question
			currentQuestion = (OcwQuestion) this.viewData.currentPage;
			isCardFace = true;


			String question = currentQuestion.getTitle();
			questionTextTV.setText(question);

			//page Counnter
			String counter = viewData.formatPageCounters();
			pageCounterTV.setText(counter);


		} // END ELSE

	}

}
