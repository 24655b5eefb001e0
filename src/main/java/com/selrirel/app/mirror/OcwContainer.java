/*
 * Contract for every node of the course tree, joining the content-entity, serialization and
 * indexing roles. It covers parent and neighbour links, ordering, child access, view type and
 * subtree search; AbstractOcwContainer supplies the shared behaviour.
 */
package com.selrirel.app.mirror;

import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.model.base.ContentEntity;

import java.io.Serializable;
import java.util.List;

public interface OcwContainer extends ContentEntity, Serializable, IndexableContent {

    /**
     * Suffix that AbstractOcwContainer.getMetaTitle appends to meta titles.
     */
    String OCW_AUTHOR = "By OpenStax";

    int countByType(Class<?> clasz);

    OcwPage getFirstPage();

    OcwModule getFirstModule();

    int getSequence();

    OcwContainer getParent();

    String getContentId();

    String getQualifiedContentId();

    OcwContainer getNextContent();

    OcwContainer getPreviousContent();

    void setParent(OcwContainer parentEntity);

    void setSequence(int sequence);

    void setNextContent(OcwContainer link);

    void setPreviousContent(OcwContainer link);

    void addChild(ContentEntity c);

    /**
     * The list of child objects owned by this entity
     */
    List<? extends OcwContainer> getContentList();

    List<? extends OcwContainer> getIndexContents();

    List<? extends OcwContainer> getPreviewContentList();

    int getContentSize();

    int getChildCount();

    OcwCollection getCollection();

    /**
     * Returns this node or the first descendant whose id matches, otherwise null.
     */
    OcwContainer findByContentId(String cnxContentId);

    boolean getIsUniqueLink();

    boolean getIsValid();

    String getPermalinkStr();

    String getFullSequence();

    int getPositionInModule();

    void setPositionInModule(int position);

    public ViewType getViewType();

    public void setViewType(ViewType type);

    List<IndexableContent> getIndexableList();

}
