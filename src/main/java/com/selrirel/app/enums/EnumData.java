/*
 * Holds the description strings that ContentType constants store in their typeDesc field, shared
 * across groups of types.
 */
package com.selrirel.app.enums;

/**
 * some constants
 *
 */
public interface EnumData {
    String MCQ_DESC = "Create multiple choices questions with one or more correct answer";
    String ASSESSMENT_DESC = "Create multiple choices questions with differnt weight assigned to each choice";
    String CARDS_DESC = "Create flashcards set";
    String TERMS_DESC = "Create key terms definition cardset";
}
