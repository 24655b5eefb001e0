/*
 * Holds the persisted fields of a permalink entry as plain getters and setters, which PermalinkMap
 * builds on. Equality and hashing use only linkId, and equals accepts only PermalinkMap instances,
 * so two entries match when their ids are both null or are equal.
 */
package com.selrirel.app.model.base;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public abstract class PermalinkMapBase extends AbstractEntity implements Serializable  {
    
    protected static final long serialVersionUID = 1L;
    /**
     * Identifier that alone decides equals and hashCode.
     */
    protected Long linkId;
    /**
     * Order key used by PermalinkMap.compareTo.
     */
    protected int linkIndex;
    protected int linkFreq;
    /**
     * Name of a PermaLinkContentClass constant held as text; PermalinkMap converts it to and from
     * the enum and derives the link base from it.
     */
    protected String parentClass;
    protected Long parentId;
    /**
     * Returned by PermalinkMap.getTitle.
     */
    protected String parentTeaser;
    protected String permalinkStr;
    protected String metaDescription;
    /**
     * Soft-delete flag, exposed through getIsDeleted, which overrides an AbstractEntity method.
     */
    protected boolean isDeleted;

    @JsonIgnore
    protected int lockVersion;

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    public int getLinkFreq() {
        return linkFreq;
    }

    public void setLinkFreq(int linkFreq) {
        this.linkFreq = linkFreq;
    }

    public String getParentClass() {
        return parentClass;
    }

    public void setParentClass(String parentClass) {
        this.parentClass = parentClass;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentTeaser() {
        return parentTeaser;
    }

    public void setParentTeaser(String parentTeaser) {
        this.parentTeaser = parentTeaser;
    }

    @Override
    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (linkId != null ? linkId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PermalinkMap)) {
            return false;
        }
        PermalinkMap other = (PermalinkMap) object;
        // A null id equals only another null id; a non-null id must match by Long.equals.
        if ((this.linkId == null && other.linkId != null) || (this.linkId != null && !this.linkId.equals(other.linkId))) {
            return false;
        }
        return true;
    }

    public String getPermalinkStr() {
        return permalinkStr;
    }

    public void setPermalinkStr(String permalinkStr) {
        this.permalinkStr = permalinkStr;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }
}
