/*
 * Base class for course-content entities whose identity is their title. Equality and hashing
 * ignore letter case, and several content-entity methods return fixed defaults such as null, zero,
 * the entity itself or an empty keyword array. Subclasses assign the protected title, and the
 * sanitized title is kept separately through its own setter and getter.
 */
package com.selrirel.app.model.ocw;

import com.selrirel.app.mirror.AbstractContentEntity;
import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.base.CoreValues;
import com.selrirel.app.model.base.EntityId;
import com.selrirel.app.utils.LangUtil;

import java.util.Locale;

public abstract class AbstractOcwContent extends AbstractContentEntity implements OcwContent {
    
     private String santizedTitle;    
     
     
     /**
      * Left null unless a subclass assigns it; toString, equals and hashCode all read it.
      */
     protected String title;
    @Override
    public int getCoursesCount() {
        return 0;
    }

    @Override
    public String getIdProperty() {
        return null;
    }

    @Override
    public ContentEntity getParent() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Long getBeanId() {
        return (long)0;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "title=" + title;
    }

    @Override
    public int hashCode() {
        // Lower-cases with Locale.ROOT so titles that differ only in case, such as "Math" and
        // "MATH", both hash to 413 plus "math".hashCode(); a null title hashes to 413.
        return 413 + (title != null ? title.toLowerCase(Locale.ROOT).hashCode(): 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so two different subclasses with the same title
        // are never equal; the title comparison itself ignores case.
        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }
        return LangUtil.equalsIgnoreCase(this.getTitle(), ((AbstractOcwContent)obj).getTitle());
    }

    @Override
    public EntityId getValue() {
        // The entity serves as its own id value.
        return this;
    }

    @Override
    public String[] getGenericKeywords() {
        return CoreValues.EMPTY_ARRAY;
    }

    @Override
    public void setSantizedTitle(String santizedTitle) {
        this.santizedTitle = santizedTitle;
    }

    @Override
    public String getSantizedTitle() {
        return santizedTitle;
    }

}
