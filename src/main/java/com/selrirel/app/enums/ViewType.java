/*
 * Names the view templates, each paired with the page type label that getPageType returns.
 */
package com.selrirel.app.enums;

/**
 * view template
 *
 */
public enum ViewType {

    TERM("Term"),
    ESSAY("Card"),
    MCQ("Question"),
    HTML("Page");
    private final String pageType;

    ViewType(String pageType) {
        this.pageType = pageType;
    }


    public String getPageType() {
        return pageType;
    }
}
