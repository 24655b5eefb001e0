/*
 * Models a permalink entry and builds the URL strings that reach it from the stored permalink
 * string, an optional link base, a page number and an anchor. The link base is resolved lazily. An
 * explicit linkBase wins; otherwise it comes from the PermaLinkContentClass named by the inherited
 * parentClass string; otherwise it is empty. getCompactLink, getFullLink and getIndexedLink each
 * start from permalinkStr and append the parts they need, and getLinkClone uses the resolved base
 * to make a page-specific copy. Identity in equals and hashCode rests only on linkId, while
 * ordering uses linkIndex.
 */
package com.selrirel.app.model.base;

import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.UrlUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class PermalinkMap extends PermalinkMapBase implements Serializable, Comparable<PermalinkMap> {

    /**
     * Fragment that getFullLink appends after '#'; it is stored as given and trimmed only when the
     * link is built.
     */
    private String anchor;

    /**
     * Explicit base that overrides the one derived from parentClass; a blank value means derive it
     * instead.
     */
    private String linkBase;

    /**
     * Page number; only values above zero add a ?page= query to the built links.
     */
    private int linkPage;

    public PermalinkMap () {
        this.isDeleted = false;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only linkId feeds the hash, matching equals, so two unsaved maps with a null linkId both
        // hash to 0 and are equal.
        hash += (linkId != null ? linkId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PermalinkMap)) {
            return false;
        }
        PermalinkMap other = (PermalinkMap) object;
        if ((this.linkId == null && other.linkId != null) || (this.linkId != null && !this.linkId.equals(other.linkId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format ("PermalinkMap %d link: %s class: %s Page: %d Base: %s", this.linkId, this.permalinkStr
                , this.parentClass, this.linkPage, this.linkBase);
    }

    @Override
    public int compareTo(PermalinkMap p) {
        // Ascending by linkIndex: a map with index 2 sorts before one with index 5.
        return this.linkIndex - p.getLinkIndex();
    }

    @Override
    public Long getBeanId() {
        return super.getLinkId();
    }

    @Override
    public String getIdProperty() {
        return "linkId";
    }

    public void setParentClassEnum (PermaLinkContentClass parentClass) {
        // Stores the enum's name in the string field and fills linkBase from the enum only when no
        // base is set, so an earlier setLinkBase value is kept.
        this.parentClass = parentClass != null ? parentClass.name() : null;
        if (parentClass != null && StringUtils.isBlank(linkBase)) {
            linkBase = parentClass.getLinkBase();
        }
    }

    public PermaLinkContentClass getParentClassEnum () {
        return LangUtil.enumValueOf(PermaLinkContentClass.class, parentClass, null);
    }

    public String getLinkBase() {
        if (StringUtils.isNotBlank(linkBase)) return linkBase;
        // A blank parentClass, or one that LangUtil.enumValueOf cannot map, gives an empty base
        // rather than null.
        if (StringUtils.isBlank(this.parentClass)) return "";
        PermaLinkContentClass lnkClass = this.getParentClassEnum();
        return lnkClass == null ? "" :lnkClass.getLinkBase();
    }

    public String getCompactLink () {
        // Without a base this is just permalinkStr; with one, the base and permalinkStr are joined
        // by UrlUtil.concatinateURL. Page and anchor are ignored.
        return (StringUtils.isBlank(this.getLinkBase()) ) ? permalinkStr : UrlUtil.concatinateURL(this.getLinkBase(), permalinkStr);
    }

    public String getFullLink() {
        // With no base, no anchor and no page, the bare permalinkStr is returned unchanged.
        if (StringUtils.isBlank(this.getLinkBase()) && StringUtils.isBlank(anchor) && (linkPage <= 0)) {
            return permalinkStr;
        }
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(this.getLinkBase())) {
            sb.append(UrlUtil.concatinateURL(this.getLinkBase(), permalinkStr));
        } else {
            sb.append(permalinkStr);
        }
        // The page query always comes before the anchor. For example, a set base, page 2 and
        // anchor " top " give the joined base and permalink, then ?page=2, then #top.
        if (linkPage > 0) {
            sb.append("?page=").append(linkPage);
        }
        if (StringUtils.isNotBlank(anchor)) {
            sb.append("#").append(StringUtils.trim(anchor));
        }
        return sb.toString();
    }

    public String getIndexedLink () {
        // Ignores base and anchor: page 3 on "abc" yields "abc?page=3", and page 0 yields "abc".
        if (linkPage <= 0) {return permalinkStr;}
        StringBuilder sb = new StringBuilder();
        sb.append(permalinkStr);
        sb.append("?page=").append(linkPage);
        return sb.toString();
    }

    public void setLinkBase(String linkBase) {
        this.linkBase = linkBase;
    }

    @Override
    public String getTitle() {
        return this.parentTeaser;
    }

    public int getLinkPage() {
        return linkPage;
    }

    public void setLinkPage(int linkPage) {
        this.linkPage = linkPage;
    }

    public String getAnchor() {
        return anchor;
    }

    public PermalinkMap setAnchor(String anchor) {
        this.anchor = anchor;
        return this;
    }

    public PermalinkMap getLinkClone(int page) {
        PermalinkMap prm = new PermalinkMap ();
        // Copies the resolved base rather than the raw field, so the clone keeps a base derived
        // from parentClass even though parentClass itself is not copied; linkId is not copied
        // either.
        prm.setLinkBase(getLinkBase());
        prm.setAnchor(getAnchor());
        prm.setPermalinkStr(getPermalinkStr());
        prm.setLinkPage(page);
        return prm;
    }
}
