/*
 * Groups questions under a title, and its content list is the question list.
 */
package com.selrirel.app.mirror;

import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class OcwQuiz extends AbstractOcwContainer {

	public List<OcwQuestion> questList = new ArrayList<>();
	
	public OcwQuiz() {
		super(null, null, null);
	}

	public OcwQuiz(String title, String contentId, OcwContainer parent) {
		super(title, contentId, parent);
	}

	@Override
	public PermaLinkContentClass getContentClass() {
		return null;
	}

	/**
	 * <p>Adds the question and gives it this quiz's parent.</p>
	 * @param qst
	 */
	public void addQuestion(OcwQuestion qst) {
		// Each question gets the quiz's own parent, not the quiz, read at the moment of the call.
		// The quiz's parent must therefore be set before questions are added.
		questList.add(qst);
		qst.setParent(getParent());
	}

	@Override
	public List<? extends OcwContainer> getContentList() {
		return questList;
	}
	
	@Override
	public int getUriPrefixResource() {
		return R.string.path_prefix_course;
	}
}
