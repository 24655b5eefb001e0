/*
 * Supplies default behaviour for content entities: page metadata (title, description, keywords),
 * tree queries over child lists and the parent chain, thumbnails, licensing and ordering. Most
 * defaults are constants or derive from getTitle, getChildList and getParent, so a subclass that
 * overrides those methods changes the results of the rest. Keyword generation feeds getMetaTitle
 * and getMetaDesc through a word filter. Child counts, thumbnails and question counts all walk
 * getChildList, which is empty by default. The permalink and relevant-content fields are excluded
 * from JSON output.
 */
package com.selrirel.app.mirror;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrirel.app.enums.ContentType;
import com.selrirel.app.enums.CreativeCommonsLicense;
import com.selrirel.app.model.base.AbstractTemporalEntity;
import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.base.GenericUser;
import com.selrirel.app.model.base.PermalinkMap;
import com.selrirel.app.model.base.QuestionContainer;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract entity
 *
 */
public abstract class AbstractContentEntity extends AbstractTemporalEntity implements QuestionContainer, Comparable<ContentEntity> {
    /**
     * Soft cap on the keyword string length. It is also the title length below which
     * getMetaKeywords appends the description.
     */
    public static final int META_KEYWORDS_LEN = 60;
    public static final String THUMB_AVATAR = "/ocw/mirror/course-thumbs/avatar-thumb.png";
    private static final String TAG = AbstractContentEntity.class.getSimpleName();

    /**
     * Words dropped by getMetaKeywords; they are matched exactly against each lower-cased,
     * filtered word.
     */
    public static final String[] NON_NOUNS = new String[]{"she",
            "they", "the", "and", "that", "this", "following", "with", "was",
            "thier", "your", "his", "him", "between", "for", "can", "each",
            "whether", "from", "have", "have", "would", "has", "which",
            "usually", "use", "uses", "its", "how", "you", "will", "does",
            "null", "are", "did", "like", "most", "other"};
    public static final String[] KEYWORDS =
            new String[] {"flashcards", "oer", "ocw", "open", "course", "ware", "opencorseware", "online","free"} ;

    @JsonIgnore
    protected String metaDescCache;
    @JsonIgnore
    protected String metaTitleCache;
    @JsonIgnore
    protected PermalinkMap permalinkCache;
    /**
     * Starts empty. getRelevantContent hands out this same list, so changes made by callers stay
     * on the entity.
     */
    @JsonIgnore
    protected List<ContentEntity> relevantList = new ArrayList<ContentEntity>();


    @Override
    public void setPermalink(PermalinkMap permalink) {
        this.permalinkCache = permalink;
    }

    @Override
    public PermalinkMap getPermalink() {
        return permalinkCache;
    }


    @Override
    public String getMetaTitle() {
        return getTitle();
    }

    @Override
    public String getMetaDesc(String title) {
        return getMetaDesc();
    }

    @Override
    public String getMetaDesc() {
        return getTitle();
    }

    @Override
    public String getMetaQuailfier() {
        return "";
    }

    @Override
    public String getMetaKeywords() {
        // With the default getMetaDesc, the title "The Cell Cycle" (under 60 characters) becomes
        // "The Cell Cycle The Cell Cycle". The word "the" is dropped as a non-noun, "cell" and
        // "cycle" are added once each, and the result is "cell, cycle," with the trailing comma
        // kept.
        String metaTitle = getMetaTitle();
        if (LangUtil.sizeOf(metaTitle) < META_KEYWORDS_LEN) {
            if (StringUtils.isBlank(metaTitle))
                metaTitle = getMetaDesc();
            else
                metaTitle = metaTitle + " " + getMetaDesc();
        }
        if (StringUtils.isBlank(metaTitle))
            return "";
        String[] wds = metaTitle.trim().split(" ");
        if (ArrayUtils.isEmpty(wds))
            return "";
        else if (LangUtil.sizeOf(wds) == 1) {
            return wds[0];
        }
        final StringBuilder stringBuilder = new StringBuilder();
        for (String wd : wds) {
            // The length check runs before each word is added, so the result can run past
            // META_KEYWORDS_LEN by one word.
            if (stringBuilder.length() > META_KEYWORDS_LEN)
                break;
            wd = StringUtils.trim(wd);
            wd = StringUtils.lowerCase(wd);
            wd = LangUtil.replaceNonAlpha(wd, "");
            wd = StringUtils.normalizeSpace(wd);
            // Words of two characters or fewer, and words in NON_NOUNS, are skipped.
            if (StringUtils.length(wd) > 2 &&
                    !ArrayUtils.contains(NON_NOUNS, wd)) {
                // The duplicate check is a substring search, so a word already contained in an
                // earlier one, such as "cell" after "cells", is also skipped.
                if (stringBuilder.indexOf(wd) < 0) {
                    stringBuilder.append(wd).append(", ");
                }
            }
        }
        return StringUtils.trim(stringBuilder.toString());
    }

    @Override
    public int getChildCount() {
        return LangUtil.sizeOf(getChildList());
    }

    @Override
    public int getActiveChildCount() {
        int active = 0;
        // Counts only children whose getIsDeleted is false.
        for (QuestionContainer child : getChildList()) {
            if (!child.getIsDeleted())
                active++;
        }
        return active;
    }

    @Override
    public String getAbbreviation() {
        return getTitle();
    }

    @Override
    public String getBookFileName() {
        return "";
    }

    @Override
    public String getCitation() {
        return "";
    }

    @Override
    public void setBookFileName(String permalink) {
    }

    @Override
    public CreativeCommonsLicense getLicense() {
        return CreativeCommonsLicense.CC_BY_NC_ND;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.QUIZ;
    }

    @Override
    public boolean isPublished() {
        return !getIsDeleted();
    }

    @Override
    public List<QuestionContainer> getChildList() {

        return Collections.emptyList();
    }

    @Override
    public GenericUser getAuthor() {
        // The first owner in getEntityOwners is treated as the author.
        return LangUtil.getIndexed(super.getEntityOwners(), 0);
    }

    @Override
    public boolean getIsShowAuthor() {
        return true;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " " + getBeanId() + " " + StringUtils.abbreviate(getTitle(), 100);
    }

    @Override
    public int compareTo(ContentEntity o) {
        // Orders by sort key first. Within a sort key, entities with a blank title come before
        // those with a title, and titled entities compare by trimmed title in natural string
        // order.
        if (getSortKey() != o.getSortKey())
            return getSortKey() - o.getSortKey();
        else if (StringUtils.isBlank(o.getTitle()))
            return StringUtils.isBlank(getTitle()) ? 0 : 1;
        else if (StringUtils.isBlank(getTitle()))
            return -1;
        return StringUtils.trimToEmpty(getTitle()).compareTo(StringUtils.trimToEmpty(o.getTitle()));
    }

    @Override
    public String[] getGenericKeywords() {
        return KEYWORDS;
    }

    @Override
    public List<ContentEntity> getRelevantContent() {

        if (relevantList == null)
            relevantList = new ArrayList<ContentEntity>();
        // Seeds the list with this entity only while the list is empty and the entity has an id,
        // so an entity without an id gets an empty list.
        if (CollectionUtils.isEmpty(relevantList) && getHasId()) {
            relevantList.add(this);
        }
        return relevantList;
    }

    @Override
    public int getRecencyOrder() {
        return 100;
    }

    @Override
    public String getThumbnail() {
        // Returns the first child thumbnail that is not blank. With the default empty child list
        // the result is null, and getThumbOrAvatar then falls back to THUMB_AVATAR.
        for (ContentEntity chld : getChildList()) {
            if (StringUtils.isNotBlank(chld.getThumbnail()))
                return chld.getThumbnail();
        }
        return null;
    }

    @Override
    public String getThumbOrAvatar() {
        return getThumbnail() != null ? getThumbnail() : THUMB_AVATAR;
    }

    @Override
    public String getAttributionUrl() {
        return "";
    }

    @Override
    public String getAttributionOwner() {
        return "";
    }

    @Override
    public boolean getIsExternalThumbnail() {
        // True for addresses starting with http, which also covers https. A null thumbnail gives
        // false.
        return StringUtils.startsWith(getThumbnail(), "http");
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getMetaType() {
        return "article";
    }

    @Override
    public int getPublishedQuestionsCount() {
        return countTreeLeaves(this, OcwQuestion.class);
    }

    /**
     * Counts descendants whose class equals cls exactly, so subclasses are not counted. The root
     * itself is not counted. A null, deleted or unpublished node contributes nothing, which cuts
     * off its whole subtree.
     */
    int countTreeLeaves(final QuestionContainer root, final Class<?> cls) {
        if (root == null || root.getIsDeleted() || !root.isPublished())
            return 0;
        int count = 0;
        final List<QuestionContainer> childern = root.getChildList();
        if (!CollectionUtils.isEmpty(childern)) {
            for (final QuestionContainer chld : childern) {
                if (chld == null)
                    continue;
                if (chld.getClass() == cls) {
                    count++;
                }
                count += countTreeLeaves(chld, cls);
            }
        }
        return count;
    }

    @Override
    public boolean getIsFrontPageContent() {
        return !getIsDeleted();
    }

    @Override
    public String getQualifier() {
        // Empty when the subclass supplies no content class.
        return getContentClass() != null ? getContentClass().getFriendlyName() : "";
    }

    @Override
    public int getSortKey() {
        return 0;
    }

    /**
     * A class matches when it is aClass or a subtype of it. A null aClass gives null. The
     * check starts with this entity, then walks the parent chain with no depth limit.
     */
    @Override
    public <T> T getParent(final Class<T> aClass) {

        ContentEntity parent = this;
        if (aClass == null)
            parent = null;
        else if (aClass.isAssignableFrom(getClass()))
            return (T) parent;
        else {
            for (parent = getParent(); parent != null; parent = parent.getParent()) {
                if (aClass.isAssignableFrom(parent.getClass()))
                    return (T) parent;
            }
        }
        return null;
    }

    public String getPermalinkStr() {
        return (getPermalink() != null) ? getPermalink().getPermalinkStr() : null;
    }

    @Override
    public int getSeriesIndex() {
        return 0;
    }

    public List<ContentEntity> getFamilyTree() {
        return getEntityFamilyTree(this);
    }

    public boolean getIsSiteMapCandidate() {
        return true;
    }

    @Override
    public String getActionPrompt() {
        return "";
    }


    /**
     * Returns the chain ordered from the topmost ancestor down to child. A null child gives an
     * immutable empty list.
     */
    public static List<ContentEntity> getEntityFamilyTree(final ContentEntity child) {
        List<ContentEntity> family;
        if (child != null) {
            family = new ArrayList<ContentEntity>();
            ContentEntity loopEntity = child;
            int count = 0;
            // walk up the parent chain, limited in depth
            while (loopEntity != null) {
                family.add(loopEntity);
                loopEntity = loopEntity.getParent();
                // count is tested before it increments, so adding the seventh entity makes 6 > 5
                // true and ends the loop. At most seven entities are collected, and any higher
                // ancestors are left out.
                if (count++ > 5)
                    break;
            }
            // Reversing puts the top ancestor first and child last.
            if (LangUtil.sizeOf(family) >= 2)
                Collections.reverse(family);
        } else
            family = Collections.emptyList();
        return family;
    }


}
