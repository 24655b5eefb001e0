/*
 * Root of a course tree: it owns an ordered list of sub-collections and holds the collection's
 * publication data, thumbnail and file location. addChild files sub-collections directly. It
 * routes modules into the first sub-collection, first creating a preface sub-collection when none
 * exists. Sequences count only non-preface sub-collections, so a preface keeps 0 and the first
 * numbered one becomes 1. The author and the relevant content are built on first request.
 */
package com.selrirel.app.mirror;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.base.GenericUser;
import com.selrirel.app.model.ocw.OcwAuthor;
import com.selrirel.app.utils.LangUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class OcwCollection extends AbstractOcwContainer {

    public List<OcwSubCollection> subCollections = new ArrayList<OcwSubCollection>();
    public int chapters = 0;
    public int moduleCount = 0;
    public String thumbUri = null;
    public Date parseDate;
    @JsonIgnore
    public transient OcwAuthor collectionAuthor;
    public String contentUrl;
    public Date publishDate;
    public String attribution;
    public File realPath;

    public OcwCollection() {
        super(null, null, null);
    }

    public OcwCollection(String title, String contentId, String contentUrl, Date publishDate, String attribution, File realPath, String thumbUri) {
        super(title, contentId, null);
        this.contentUrl = contentUrl;
        this.publishDate = publishDate;
        this.attribution = attribution;
        this.thumbUri = thumbUri;
        this.realPath = realPath;
    }

    @Override
    public String getQualifiedContentId() {
        // Returns the bare id, since this node is its own collection and takes no prefix.
        return contentId;
    }

    /**
     * When a thumbnail exists, the collection itself is its relevant content.
     *
     * @return List
     */
    @Override
    public List<ContentEntity> getRelevantContent() {

        if (relevantList == null) {
            relevantList = new ArrayList<>();
        }

        // The collection adds itself only to an empty list and only when it has a thumbnail, so
        // repeated calls never add it twice.
        if (CollectionUtils.isEmpty(relevantList)
                && StringUtils.isNotBlank(thumbUri)) {

            relevantList.add(this);
        }

        return relevantList;
    }

    @Override
    public GenericUser getAuthor() {

        // Made on first use, also on a copy that Java serialization restored without it.
        if (collectionAuthor == null) {
            collectionAuthor = new OcwAuthor("OpenStax", "College", "/user/profile/", "openstax.college");
        }

        // The thumbnail becomes the author image only when no image is set yet.
        if (StringUtils.isBlank(collectionAuthor.getImageURL())
                && StringUtils.isNotBlank(thumbUri)) {
            collectionAuthor.setImageURL(thumbUri);
        }

        return collectionAuthor;
    }

    public File getRealPath() {
        return realPath;
    }

    @Override
    public String getThumbnail() {
        return thumbUri;
    }

    public Date getParseDate() {
        return parseDate;
    }

    @Override
    public PermaLinkContentClass getContentClass() {
        return PermaLinkContentClass.OCW_COLLECTION;
    }

    @Override
    public void addChild(ContentEntity child) {

        // Children of any other type are ignored without error.
        if (child instanceof OcwSubCollection) {
            addSubCollection((OcwSubCollection) child);
        }

        if (child instanceof OcwModule) {
            addModule((OcwModule) child);
        }
    }

    void addModule(OcwModule mod) {
        // The first module to arrive with no sub-collections creates a preface titled like the
        // collection. Later modules go to whichever sub-collection sits at index 0.
        if ((LangUtil.sizeOf(subCollections)) == 0) {
            OcwSubCollection newSub = new OcwSubCollection(this.getTitle(), 0, this);
            newSub.isPreface = true;
            addSubCollection(newSub);
        }

        OcwSubCollection ocwSub = subCollections.get(0);
        ocwSub.addChild(mod);
        mod.setParent(ocwSub);
    }

    void addSubCollection(OcwSubCollection sub) {

        // The sub-collection is added before counting, so it counts itself, and calcContentId runs
        // only after its parent and sequence are set. Example: with a preface and two numbered
        // sub-collections, a new one gets sequence 3.
        subCollections.add(sub);
        sub.setParent(this);

        int siblings = countSiblings();
        sub.setSequence(siblings);
        sub.contentId = sub.calcContentId();
    }

    public List<OcwSubCollection> getSubCollections() {
        return subCollections;
    }

    @Override
    public List<? extends OcwContainer> getContentList() {
        return subCollections;
    }

    public int getChildCount() {
        return LangUtil.sizeOf(subCollections);
    }

    @Override
    public String toString() {
        return "OcwCollection{ " + title + ""
                + " , subCollections=" + LangUtil.sizeOf(subCollections)
                + " " + getContentId();
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getAttribution() {
        return attribution;
    }

    /**
     * @return path prefix string resource
     */
    @Override
    public int getUriPrefixResource() {
        return R.string.path_prefix_collection;
    }

    /**
     * Counts the sub-collections that are not prefaces.
     */
    int countSiblings() {

        int siblings = 0;

        for (OcwSubCollection subCol : subCollections) {
            if (!subCol.isPreface) {
                siblings++;
            }
        }

        return siblings;
    }
}
