/*
 * Lists the kinds of content an author can create. Each kind carries display labels for its prompt
 * and choice fields, a choice limit, two row counts and a description text taken from EnumData.
 * Callers turn stored strings back into constants with valueOfNullSafe and turn constants into
 * strings with getNameNullSafe. Both fall back to QUIZ, so a missing or unknown value never yields
 * null.
 */
package com.selrirel.app.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * Content types
 *
 */
public enum ContentType {
    /**
     * The five question-based types share the same labels, a limit of 5 choices and row counts of
     * 3 and 1; only ASSESSMENT takes a different description.
     */
    QUIZ("Quiz", "Question", "Choice", 5, 3, 1, EnumData.MCQ_DESC),
    EXAM("Exam", "Question", "Choice", 5, 3, 1, EnumData.MCQ_DESC),
    TEST("Test", "Question", "Choice", 5, 3, 1, EnumData.MCQ_DESC),
    ASSIGNMENT("Assignment", "Question", "Choice", 5, 3, 1, EnumData.MCQ_DESC),
    ASSESSMENT("Assessment", "Question", "Choice", 5, 3, 1, EnumData.ASSESSMENT_DESC),
    /**
     * The two card types, which getIsCardSet reports, allow a single choice per prompt and use 7
     * for both row counts.
     */
    FLASHCARDS("Flashcards", "Card Front", "Card Back", 1, 7, 7, EnumData.CARDS_DESC),
    KEY_TERMS("Key Terms", "Term", "Definition", 1, 7, 7, EnumData.TERMS_DESC);
    private final String title;

    private final String promptTitle;
    private final String choiceTitle;
    private final int maxChoices;

    private final int focusInRows;
    private final int focusOutRows;
    private final String typeDesc;

    ContentType(String title, String promptTitle, String choiceTitle,
                int maxChoices, int focusInRows, int focusOutRows, String typeDesc) {
        this.title = title;
        this.promptTitle = promptTitle;
        this.choiceTitle = choiceTitle;
        this.maxChoices = maxChoices;

        this.focusInRows = focusInRows;
        this.focusOutRows = focusOutRows;
        this.typeDesc = typeDesc;
    }

    /**
     * Matches against the constant name rather than the title, ignoring case and surrounding
     * spaces. For example, " key_terms " gives KEY_TERMS, but "Key Terms" matches nothing and
     * falls through to QUIZ. Blank input also gives QUIZ.
     */
    public static ContentType valueOfNullSafe(String name) {
        if (StringUtils.isBlank(name)) return QUIZ;
        for (ContentType type : values()) {
            if (type.name().equalsIgnoreCase(name.trim()))
                return type;
        }
        return QUIZ;
    }

    public static String getNameNullSafe(ContentType contentType) {
        // A null type is written as "QUIZ", matching the default that valueOfNullSafe reads back.
        return (contentType == null)? QUIZ.name(): contentType.name();
    }


    public String getTitle() {
        return title;
    }

    public boolean getIsAssessment() {
        return this == ASSESSMENT;
    }

    public boolean getIsCardSet() {
        return this == FLASHCARDS || this == KEY_TERMS;
    }

    public String getPromptTitle() {
        return promptTitle;
    }

    public String getChoiceTitle() {
        return choiceTitle;
    }

    public int getMaxChoices() {
        return maxChoices;
    }

    public int getFocusInRows() {
        return focusInRows;
    }

    public int getFocusOutRows() {
        return focusOutRows;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
