/*
 * Adds a course count and a sanitized-title setter and getter to the generic content entity.
 */
package com.selrirel.app.model.ocw;

import com.selrirel.app.model.base.ContentEntity;

public interface OcwContent extends ContentEntity {
    
    public int getCoursesCount();
    
    public void setSantizedTitle(String santizedTitle);
    
    public String getSantizedTitle();
}
