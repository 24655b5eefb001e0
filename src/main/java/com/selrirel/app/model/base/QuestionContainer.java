/*
 * Declares what a content entity that holds questions must offer: citation and license data, a
 * book file name, child and published counts, and its child containers, which are themselves
 * QuestionContainers.
 */
package com.selrirel.app.model.base;

import com.selrirel.app.enums.CreativeCommonsLicense;

import java.util.List;

public interface QuestionContainer extends ContentEntity, Comparable<ContentEntity> {

    public String getAbbreviation();

    public String getCitation();

    public CreativeCommonsLicense getLicense();

    public String getBookFileName();

    public void setBookFileName(String bookFileName);

    public Object getDateCreated();

    public  int getChildCount();

    public int getActiveChildCount();

    public boolean isPublished() ;

    public  int getPublishedQuestionsCount();

    public List<QuestionContainer> getChildList () ;
}
