package com.selrirel.app.enums;

/**
 *  types of questions
 *
 */
public enum QuestionType {
    /**
     * Reordering changes ordinal(), which matters wherever ordinals are stored.
     */
    MCQ,
    ESSAY,
    TERM

}
