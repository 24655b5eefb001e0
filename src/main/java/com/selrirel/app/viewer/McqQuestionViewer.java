/*
 * Shows one multiple-choice question from ViewData and grades the user's pick.
 * initializeSegmentContents first fills the view fields through onViewChanged on the activity,
 * then shows the top panel and calls renderSegmentContents. That method builds one radio button
 * per choice, in list order, and resets the checked state. checkAnswer works in two steps: a call
 * with a selection grades it, locks the radios and returns false, and the next call returns true.
 * Radios and choices are matched by position, so both must keep the same order.
 */
package com.selrirel.app.viewer;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.ViewData;
import com.selrirel.app.mirror.OcwChoice;
import com.selrirel.app.mirror.OcwQuestion;
import com.selrirel.app.utils.LangUtil;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

@EBean
public class McqQuestionViewer extends AbstractCourseViewerSegment {

/**
 * These stay null until onViewChanged runs, which initializeSegmentContents does before it
 * renders.
 */
@ViewById(R.id.choices_radio_group)       RadioGroup choices_radio_group;
@ViewById(R.id.mcq_check_answer_btn)      Button checkAnswerBtn;
@ViewById(R.id.mcq_question_text_tv)      TextView questionTextTV;

    	/**
    	 * A single static instance that every radio shares; initializeChoiceRadio resets its
    	 * margins before each use.
    	 */
    	private static final LinearLayout.LayoutParams BTN_LAYOUT_PARAMS
        = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

	private OcwQuestion currentQuestion;
	/**
	 * Cleared by renderSegmentContents for each new question and set once grading is done, which
	 * lets the next checkAnswer call pass.
	 */
	private boolean isAnswerChecked = false;
	
	
	@Override
	public View getSwipeView(){
	    	return questionTextTV;
	}
	
	
	
	@Override
	public boolean checkAnswer(){

        // user is already Checked the Answer And Pressed Continue Button
        if( isAnswerChecked ){
             return true;    
        }
        
	    	// RadioGroup reports -1 when nothing is checked, so any negative id means no
	    	// selection.
	    	int	answerId	= choices_radio_group.getCheckedRadioButtonId();
	    	
		if( answerId < 0 ){
		    shortToast("Please select one choice");
		    return false;
		}


		// Child i is paired with choice i; a missing choice or a child that is not a RadioButton
		// is skipped, not graded.
		List<OcwChoice> choices = currentQuestion.getChoiceList();
		int btnCount = choices_radio_group.getChildCount();
		boolean isCorrectChoice = false;	    
		for(int i=0; i < btnCount; ++i){
		    final OcwChoice choice = LangUtil.getIndexed(choices,i);
		    if( choice == null ) continue;
		    
		    final View v	= choices_radio_group.getChildAt(i);
		    if( !(v instanceof RadioButton)) continue;
		    
		    RadioButton radio = (RadioButton)v;
		    radio.setEnabled(false);
		    // Example: choices A, B, C with B correct and C picked: B gets the correct color, C
		    // turns red, A turns gray, and the toast reports a wrong guess.
		    if( radio.getId() == answerId && choice.getIsCorrectChoice() ){
		    	    isCorrectChoice = true;
		    }
		    
		    
		    if( choice.getIsCorrectChoice() ){
		    		radio.setTextColor( 0xFF145813 );
		    }else if( radio.getId() == answerId ){
		    		radio.setTextColor( Color.RED );
		    }else{
		    		radio.setTextColor( Color.GRAY );
		    }

		}
	    
		shortToast( isCorrectChoice ? "Well Done! Correct Answer" : "Ooops! Wrong guess");
		checkAnswerBtn.setText("Continue");
		isAnswerChecked = true;    	
		// Grading returns false, so only a later call, once isAnswerChecked is true, returns true.
		return false;
	}
	
	
	
    /**
     * The activity must implement HasViews, or the cast below throws ClassCastException before
     * anything is shown.
     */
    @Override
 	public void initializeSegmentContents( ViewData vd ){
 		// Calling This here Explictly to perform ViewById injections
 		((OnViewChangedListener) this).onViewChanged((HasViews) activity);
 		super.viewData	= vd;
 		super.showTopPanelBtns( true, false, true, true, insiderMcq );
 		renderSegmentContents(vd);	
 	}
	

	
	/**
	 * Sets viewData again so that it also works when called directly rather than through
	 * initializeSegmentContents.
	 */
	void renderSegmentContents(ViewData vd){
	    	super.viewData = vd;
	    	
	    	// On a page that is not a question, the earlier radios, text and answer state stay on
	    	// screen unchanged.
	    	if( !(this.viewData.currentPage instanceof OcwQuestion)){
	    		Log.e(TAG, "!(this.viewData.currentPage instanceof OcwQuestion) "+vd);
	    		shortToast( "Sorry! Couldn't render this contents!");
	    		return;
	    	}
	    	
	    	this.currentQuestion	= (OcwQuestion) this.viewData.currentPage;
	    	// animate the top navigation panel
	    	super.animate(top_navi_panel_LL,false);
	    	
	    	String questTitle 	= this.currentQuestion.getTitle();
	    	questionTextTV.setText(questTitle);
	    	pageCounterTV.setText(this.viewData.formatPageCounters());
	    	List<OcwChoice> choices = this.currentQuestion.getChoiceList();
	    	
	    	
	    	// Old radios go first so the group holds only this question's choices; clearCheck
	    	// drops the earlier checked id.
	    	choices_radio_group.removeAllViews();
	    	choices_radio_group.clearCheck();
	    	
	    	isAnswerChecked		= false;
	    	checkAnswerBtn.setText("Check Answer");
	    	// The radios are added in list order, which keeps child index i in line with choice i
	    	// for checkAnswer.
	    	for( final OcwChoice choice : choices ){
	    		initializeChoiceRadio(choice);
	    	}
	    	
	}
	
	
	/**
	 * The radio gets no explicit id; RadioGroup assigns one when a child without an id is added,
	 * and checkAnswer compares against it.
	 */
	void initializeChoiceRadio( final OcwChoice choice ){
    		RadioButton radio = new RadioButton(context);
    		BTN_LAYOUT_PARAMS.setMargins(1, 1, 1, 20); //left, top, right, bottom
    		radio.setLayoutParams(BTN_LAYOUT_PARAMS);
    		radio.setAllCaps(false);
    		radio.setGravity(Gravity.CENTER | Gravity.LEFT);
    		radio.setPadding(10, 5, 5, 20);
    		radio.setText( choice.getChoiceText() );
    		choices_radio_group.addView(radio);
	}

	
	
}
