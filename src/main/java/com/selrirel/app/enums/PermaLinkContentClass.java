/*
 * Maps each kind of content that can have a permalink to the entity class that stores it, a
 * display name and the path prefix its links start with. AbstractContentEntity.getQualifier shows
 * the display name of whatever getContentClass returns.
 */
package com.selrirel.app.enums;

import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.mirror.OcwPage;
import com.selrirel.app.mirror.OcwQuestion;
import com.selrirel.app.mirror.OcwSection;
import com.selrirel.app.mirror.OcwSubCollection;
import com.selrirel.app.model.ocw.OcwAuthor;

/**
 * allowable content classes
 *
 */
public enum PermaLinkContentClass {
    OCW_AUTHOR(OcwAuthor.class, "OER-Author", "/oer/author/"),
    /**
     * Modules and pages share a link base, as do collections and sub-collections.
     */
    OCW_MODULE(OcwModule.class, "Module", "/online/course/"),
    OCW_COLLECTION(OcwCollection.class, "Collection", "/course/currentCollection/"),
    OCW_SUB_COLLECTION(OcwSubCollection.class, "SubCollection", "/course/currentCollection/"),

    OCW_PAGE(OcwPage.class, "Page", "/online/course/"),
    /**
     * All three question entries map to OcwQuestion, so the entity class alone cannot tell them
     * apart; only the friendly name and link base differ.
     */
    OCW_MCQ(OcwQuestion.class, "MCQ", "/mcq/question/"),
    OCW_ESSAY(OcwQuestion.class, "Essay", "/essay/question/"),
    OCW_TERMS(OcwQuestion.class, "Term", "/key/terms/"),

    OCW_SECTION(OcwSection.class, "Section", "/course/section/");

    private final Class entityClass;
    private final String friendlyName;
    private final String linkBase;

    private PermaLinkContentClass(Class entityClass, String friendlyName, String linkBase) {
        this.entityClass = entityClass;
        this.friendlyName = friendlyName;
        this.linkBase = linkBase;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getLinkBase() {
        return linkBase;
    }
}
