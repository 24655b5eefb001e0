/*
 * Represents a question as a page whose title is the question text, and keeps its choices in
 * insertion order. The caller fixes the content class and the question type, and the type picks
 * the URI prefix resource. Snippet text and content size are worked out on each call from the
 * question and its choices, not stored.
 */
package com.selrirel.app.mirror;

import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.enums.QuestionType;
import com.selrirel.app.model.base.CoreValues;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class OcwQuestion extends OcwPage {

	public List<OcwChoice> choiceList = new ArrayList<>();

	String questText;
	String identifier;
	PermaLinkContentClass linkClass;
	public QuestionType questionType;
	
	
	public OcwQuestion() {
	}

	/**
	 * This uses the page constructor that leaves pageContent and the stored metaDesc null;
	 * getMetaDesc below computes the snippet instead.
	 */
	public OcwQuestion(String questText, String identifier, 
			PermaLinkContentClass linkClass, QuestionType questionType, OcwContainer parent) {
		super(questText, identifier, parent);
		this.questText = questText;
		this.identifier = identifier;
		this.linkClass = linkClass;
		this.questionType = questionType;
	}

	/**
	 * <p>Whether the content is unique or accesable only via parent.</p>
	 */
	@Override
	public boolean getIsUniqueLink() {
		return true;
	}

	public void addChoice(OcwChoice choice) {
		choiceList.add(choice);
	}

	@Override
	public PermaLinkContentClass getContentClass() {
		return this.linkClass;
	}

	@Override
	public String getMetaQuailfier() {
		return "question";		
	}

	public List<OcwChoice> getChoiceList() {
		return this.choiceList;
	}

	public int getChoiceCount() {
		return LangUtil.sizeOf(choiceList);
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public String getQuestText() {
		return this.questText;
	}

	/**
	 * <p>Uses the correct choice (or else the first choice) when choices exist.</p>
	 */
	@Override
	public String getMetaDesc() {
		// Example: with three choices and only the second marked correct, the second's text is
		// used. With none correct the first is used, and with no choices the question text. A null
		// source stays null through abbreviate.
		String metaDescSource = questText;
		if (LangUtil.sizeOf(choiceList) > 0) {
			OcwChoice choice = getCorrectChoice();
			if (choice == null) {
				choice = choiceList.get(0);
			}
			metaDescSource = choice.getChoiceText();
		}
		return StringUtils.abbreviate(metaDescSource, CoreValues.META_DESC_SIZE);
	}

	@Override
	public int getContentSize() {
		// A nonzero total makes OcwPage.getIndexableList index the question even when its
		// permalink string is blank.
		int sum = LangUtil.sizeOf(questText);
		for (OcwChoice cc : choiceList) {
			sum += LangUtil.sizeOf(cc.getChoiceText());
		}
		return sum;
	}

	public QuestionType getQuestionType() {
		return questionType;
	}

	OcwChoice getCorrectChoice() {
		OcwChoice out = null;
		// The first correct choice wins; the result is null when none is marked.
		for (OcwChoice cc : choiceList) {
			if (cc.getIsCorrectChoice()) {
				out = cc;
				break;
			}
		}
		return out;
	}
	
	@Override
	public int getUriPrefixResource() {
		final int out;
		// A null questionType, as the no-argument constructor leaves it, makes this switch throw
		// NullPointerException.
		switch (questionType) {
			case MCQ: 
				out = R.string.path_prefix_mcq;
				break;
			case ESSAY: 
				out = R.string.path_prefix_card;
				break;
			case TERM: 
				out = R.string.path_prefix_key_terms;
				break;
			default: 
				out = R.string.path_prefix_course;
		}
		return out;
	}
}
