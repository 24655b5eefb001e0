/*
 * Base for the nodes of a course tree (collection, sub-collection, module, page), holding the
 * identity, parent link, position and previous/next links that every node shares. Downward helpers
 * such as getFirstPage, getFirstModule, countByType and findByContentId walk through
 * getContentList. That list is empty here, so leaf types need not override it. Upward helpers such
 * as getCollection, getAuthor and getThumbnail read from the enclosing collection. getMetaTitle
 * and getFullSequence build display text from the title, content id, sequence and parent, and the
 * indexable getters expose the same data for search indexing.
 */
package com.selrirel.app.mirror;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.base.CoreValues;
import com.selrirel.app.model.base.GenericUser;
import com.selrirel.app.model.base.PermalinkMap;
import com.selrirel.app.model.ocw.OcwAuthor;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.UrlUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractOcwContainer extends AbstractContentEntity implements OcwContainer {

    /**
     * Sanitized titles shorter than this get the content id appended in getMetaTitle.
     */
    public static final int MIN_COLLECTION_TITLE = 7;
    private static final String TAG = AbstractOcwContainer.class.getSimpleName();
    /**
     * Titles listed here are never treated as unique by getIsUniqueTitle, so their meta title
     * always carries a piece of the parent title.
     */
    private static final String[] DUPLICATES = new String[]{
        "Interactive Link Questions"};
    /**
     * Fallback author returned by getAuthor when there is no enclosing collection or it has no
     * author.
     */
    public static final OcwAuthor OPEN_STAX_COLLEGE = new OcwAuthor("OpenStax", "College", "/user/profile/", "openstax.college");
    public String title;
    protected String contentId;
    protected String collectionId;
    protected String previousContentId;
    protected String nextContentId;
    protected String parentId;
    /**
     * The parent and neighbour objects are excluded from JSON, so a deserialized node lacks them;
     * getHasNext and getHasPrevious then fall back to the id fields.
     */
    @JsonIgnore
    private OcwContainer parent;
    @JsonIgnore
    private OcwContainer nextContent;
    @JsonIgnore
    private OcwContainer previousContent;
    /**
     * Once set, it is returned instead of the computed sequence.
     */
    public String fullSequence;
    /**
     * 1-based position among the parent's children, 0 for a root; getFullSequence formats it.
     */
    public int sequence;
    private PermalinkMap permalink;
    private int positionInModule;
    private ViewType viewType;

    public AbstractOcwContainer(String title, String contentId, OcwContainer parent) {
        super();
        this.title = title;
        this.contentId = contentId;
        this.parent = parent;

        // The new node is expected not to be in its parent's list yet, so a parent already holding
        // 2 children gives sequence 3 and a null parent gives 0. Callers such as
        // OcwCollection.addSubCollection may overwrite this with setSequence.
        this.sequence = (this.parent == null) ? 0 : this.parent.getChildCount() + 1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public OcwContainer getParent() {
        return parent;
    }

    @Override
    public void setParent(OcwContainer parent) {
        this.parent = parent;
    }

    @Override
    public OcwCollection getCollection() {
        return super.getParent(OcwCollection.class);
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    /**
     * @return String : collection identifier + "-" + given identifier, or the given identifier alone
     */
    public String getQualifiedContentId() {
        OcwCollection collection = getCollection();
        // Example: collection id "c1" and own id "m5" give "c1-m5"; with no collection, or a blank
        // collection id, the bare id is returned.
        return (collection != null && !StringUtils.isBlank(collection.getContentId()))
                ? (collection.getContentId() + "-" + contentId)
                : contentId;
    }

    /**
     * Sequence based on the position in the parent.
     *
     * @return int: sequence, 0 when there is no parent
     */
    public int getSequence() {
        return sequence;
    }

    public int getSeriesIndex() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public OcwContainer getNextContent() {
        return nextContent;
    }

    public OcwContainer getPreviousContent() {
        return previousContent;
    }

    public void setNextContent(OcwContainer link) {
        nextContent = link;
    }

    public void setPreviousContent(OcwContainer link) {
        previousContent = link;
    }

    @Override
    public GenericUser getAuthor() {
        OcwCollection collection = getCollection();
        // Uses the collection's author when one exists, otherwise the shared fallback author.
        return (collection != null && collection.getAuthor() != null)
                ? collection.getAuthor()
                : OPEN_STAX_COLLEGE;
    }

    @Override
    public int getChildCount() {
        return LangUtil.sizeOf(getContentList());
    }

    @Override
    public Long getBeanId() {
        return 100000L;
    }

    @Override
    public String getIdProperty() {
        return null;
    }

    @Override
    public void addChild(ContentEntity child) {
        // Nodes reject children by default; subclasses that accept them, such as OcwCollection,
        // override this.
        throw new UnsupportedOperationException("This Entity doesn't accept children: " + String.valueOf(this.getClass()));
    }

    @Override
    public List<? extends OcwContainer> getContentList() {
        return Collections.emptyList();
    }

    public List<? extends OcwContainer> getIndexContents() {
        // If 2 levels of indexing is requied, this method can be overridden;
        return getContentList();
    }

    /**
     * @return List of 1st 3 childrens of target
     */
    public List<? extends OcwContainer> getPreviewContentList() {
        // At most the first 3 children, as bounded by LangUtil.subList.
        return LangUtil.subList(getContentList(), 0, 3);
    }

    public OcwPage getFirstPage() {

        if (getContentList() == null || getContentList().isEmpty()) {
            return null;
        }

        // Only module and sub-collection children are searched; the first one that yields a page
        // wins, and any other child type is skipped.
        for (OcwContainer ocw : getContentList()) {
            if (ocw instanceof OcwModule && ((OcwModule) ocw).getFirstPage() != null) {
                return ((OcwModule) ocw).getFirstPage();
            }

            if (ocw instanceof OcwSubCollection && ((OcwSubCollection) ocw).getFirstPage() != null) {
                return ((OcwSubCollection) ocw).getFirstPage();
            }
        }

        return null;
    }

    public OcwModule getFirstModule() {

        // A module is its own first module; any other node searches its children.
        OcwContainer result
                = (this instanceof OcwModule) ? this : null;

        if (result == null && getContentList() != null) {

            // The first child that is a module or sub-collection decides the result and ends the
            // loop, even when that sub-collection's own search returns null.
            for (OcwContainer ocw : getContentList()) {
                if (ocw instanceof OcwModule) {
                    result = ocw;
                    break;
                }

                if (ocw instanceof OcwSubCollection) {
                    result = ((OcwSubCollection) ocw).getFirstModule();
                    break;
                }
            }

        }

        // The cast holds because result is only ever null, this module, a module child or a
        // sub-collection's OcwModule result.
        return (OcwModule) result;
    }

    public int countByType(Class<?> clasz) {

        // A matching container counts once; its children are not searched
        if (clasz.isAssignableFrom(getClass())) {
            return 1;
        }

        int count = 0;

        // Sums matches over the subtree. For example, a collection whose 2 sub-collections hold 3
        // and 4 modules gives 7 for OcwModule.class.
        for (OcwContainer elm : getContentList()) {
            count += elm.countByType(clasz);
        }

        return count;
    }

    public int getContentSize() {
        return LangUtil.sizeOf(getContentList());
    }

    /**
     * Discovers a particular content by identifier, searching the whole subtree.
     */
    public OcwContainer findByContentId(String cnxContentId) {

        // The node itself matches ignoring case, but each child is compared exactly against its
        // trimmed id. Each child is checked before its own subtree, so the first hit in list order
        // is returned.
        if (LangUtil.equalsIgnoreCase(getContentId(), cnxContentId)) {
            return this;
        }

        if (getContentList() == null || getContentList().isEmpty()) {
            return null;
        }

        for (OcwContainer child : getContentList()) {
            if (LangUtil.equals(child.getContentId().trim(), cnxContentId)) {
                return child;
            }

            OcwContainer found = child.findByContentId(cnxContentId);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    @Override
    public String getMetaTitle() {

        String sanitizedTitle;
        String metaTitle = title;
        /*
         * Short titles get the content id appended
         */
        String santized = UrlUtil.santizeString(StringUtils.trim(metaTitle));

        // A title whose sanitized, trimmed form is shorter than MIN_COLLECTION_TITLE (for example,
        // 5 characters) becomes the title, a space and the content id.
        if (LangUtil.sizeOf(StringUtils.trim(santized))
                < MIN_COLLECTION_TITLE) {

            metaTitle = metaTitle + " " + contentId;
        }

        int metaSize = LangUtil.sizeOf(metaTitle);
        // Titles already at or above the meta limit are cut by LangUtil.subSentence and get no
        // author suffix.
        if (metaSize >= CoreValues.META_TITLE_SIZE) { // Length issue
            sanitizedTitle = LangUtil.subSentence(metaTitle, CoreValues.META_TITLE_SIZE);
        } else {
            int authorSize = LangUtil.sizeOf(OCW_AUTHOR);
            // Unique titles are cut to leave room for the author suffix. Other titles are followed
            // by a piece of the parent title, cut to the space still left, and then the suffix.
            boolean isUniqueTitle = getIsUniqueTitle(metaSize, authorSize);
            if (isUniqueTitle) {
                int remain = CoreValues.META_TITLE_SIZE - authorSize;
                sanitizedTitle = LangUtil.subSentence(metaTitle, remain);
                sanitizedTitle += " " + OCW_AUTHOR;
            } else {
                int remain = CoreValues.META_TITLE_SIZE - metaSize - authorSize;
                // Reached only when getIsUniqueTitle found a parent with a non-blank title, so the
                // parent is present here.
                String trail = LangUtil.subSentence(this.parent.getTitle(), remain);
                sanitizedTitle = metaTitle + " " + trail + " " + OCW_AUTHOR;
            }
        }

        return sanitizedTitle;
    }

    /**
     * Decides whether the title can stand without the parent title. It is true with no parent or a
     * blank parent title, false for titles in DUPLICATES, and true when the meta and author sizes
     * together reach 35. Otherwise it is true only when one title contains the other: "Cells"
     * under "Cells and Tissues" counts as unique.
     */
    boolean getIsUniqueTitle(int metaSize, int authorSize) {

        boolean isUniqueTitle = false;

        if (this.parent == null
                || StringUtils.isBlank(this.parent.getTitle())) {
            isUniqueTitle = true;
        } else if (StringUtils.equalsAny(this.title, DUPLICATES)) {
            isUniqueTitle = false;
        } else {
            if (metaSize + authorSize >= 35) {
                isUniqueTitle = true;
            } else {
                isUniqueTitle = title.contains(this.parent.getTitle())
                        || this.parent.getTitle().contains(this.title);
            }
        }

        return isUniqueTitle;
    }

    @Override
    @NonNull
    public String getFullSequence() {
        // A non-blank stored value overrides the computed one.
        if (StringUtils.isNotBlank(fullSequence)) {
            return this.fullSequence;
        }

        int pSequence = (this.parent == null) ? 0 : this.parent.getSequence();
        // Example: parent sequence 2 and own sequence 3 give "2.3", while a sub-collection with
        // sequence 3 gives "3". A title starting with "unit" in any case, or sequence 0, gives an
        // empty string.
        return (StringUtils.startsWith(StringUtils.lowerCase(getTitle()), "unit"))
                ? StringUtils.EMPTY
                : (sequence == 0)
                ? StringUtils.EMPTY
                : (this instanceof OcwSubCollection)
                ? String.valueOf(sequence)
                : String.format("%d.%d", pSequence, sequence);
    }

    public void setFullSequence(String fullSequence) {
        this.fullSequence = fullSequence;
    }

    public String getThumbnail() {
        // Taken from the enclosing collection; OcwCollection overrides this to return its own
        // thumbnail.
        return (getCollection() == null) ? null : getCollection().getThumbnail();
    }

    public void setPermalink(PermalinkMap permalink) {
        this.permalink = permalink;
    }

    public PermalinkMap getPermalink() {
        return permalink;
    }

    @Override
    public boolean getIsUniqueLink() {
        return true;
    }

    @Override
    public String toString() {

        return String.format("%s %s %s %s", this.getClass().getSimpleName(),
                getContentId(),
                StringUtils.abbreviate(getTitle(), 100),
                getContentSize());
    }

    @Override
    public String getActionPrompt() {
        return "Read Online Course";
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getNextContentId() {
        return nextContentId;
    }

    public String getPreviousContentId() {
        return previousContentId;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean getHasNext() {
        // True when either the linked object or its id is present, so a node without object links
        // still reports neighbours by id.
        return (getNextContent() != null || StringUtils.isNotBlank(getNextContentId()));
    }

    public boolean getHasPrevious() {
        return (getPreviousContent() != null || StringUtils.isNotBlank(getPreviousContentId()));
    }

    @Override
    public boolean getIsValid() {
        return true;
    }

    public int getPositionInModule() {
        return positionInModule;
    }

    public void setPositionInModule(int positionInModule) {
        this.positionInModule = positionInModule;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public String getIndexableDescription() {
        return this.getMetaDesc();
    }

    @Override
    public String getIndexableLink() {
        // Stays null until a permalink has been set.
        return (this.getPermalink() == null)
                ? null
                : this.getPermalink().getIndexedLink();
    }

    @Override
    public String getIndexableName() {
        return this.getTitle();
    }

    @Override
    public String getIndexableImage() {
        return this.getThumbnail();
    }

    @Override
    public List<IndexableContent> getIndexableList() {
        return LangUtil.getList(this);
    }
}
