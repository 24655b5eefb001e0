/*
 * Keeps an in-memory index of content containers by URI and by content id, in static maps shared
 * by all instances. treeWireContainers walks a container tree once. It registers links and ids and
 * sets each child's parent and previous/next neighbours. The find methods then read those maps,
 * and saveCache adds single entries.
 */
package com.selrirel.app.dao;

import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.mirror.OcwSubCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ContentCacheDAO {


    private static final String TAG = ContentCacheDAO.class.getSimpleName();

    /**
     * Maps a URI or permalink string to a container; a later put for the same key replaces the
     * earlier one.
     */
    private static Map<String, OcwContainer> URL_MAPPER_MAP = new HashMap<String, OcwContainer>();

    /**
     * Maps a content id or qualified id to a container; the first container registered for an id
     * is kept.
     */
    private static Map<String, OcwContainer> CONTENT_ID_MAP = new HashMap<String, OcwContainer>();


    public <T extends OcwContainer> T findById(Class<T> type, String contentId) {
        // The type argument is not checked; whatever is stored under the id is cast to T.
        return StringUtils.isBlank(contentId) ? null : (T) CONTENT_ID_MAP.get(contentId);
    }

    public OcwContainer findByUri(String uri) {
        return !URL_MAPPER_MAP.containsKey(uri) ? null : URL_MAPPER_MAP.get(uri);
    }

    public void saveCache(String uri, OcwContainer ocw) {

        // Skips blank URIs, null containers and containers reporting invalid. The URI entry is
        // overwritten, while the id entry is added only when absent.
        if (StringUtils.isBlank(uri) || ocw == null || ocw.getIsValid() == false)
            return;

        URL_MAPPER_MAP.put(uri, ocw);
        if (!CONTENT_ID_MAP.containsKey(ocw.getContentId()))
            CONTENT_ID_MAP.put(ocw.getContentId(), ocw);
    }

    // Registers the tree's links and ids and wires parent and previous/next references
    public OcwContainer treeWireContainers(OcwContainer content, OcwContainer aParent, OcwContainer aPrevious) {

        if (content == null)
            return null;

        if (content.getPermalink() != null) {

            // The presence check uses the compact link, while the entry is stored under the full
            // permalink string.
            if (content.getIsUniqueLink() && !URL_MAPPER_MAP.containsKey(content.getPermalink().getCompactLink()))
                URL_MAPPER_MAP.put(content.getPermalinkStr(), content);

            String linkBase = content.getPermalink().getLinkBase();
            // A non-blank link base adds a second key: the base followed by the permalink string.
            if (StringUtils.isNotBlank(linkBase))
                URL_MAPPER_MAP.put(linkBase + content.getPermalinkStr(), content);
        }

        boolean shouldBeCachedById =
                content instanceof OcwModule ||
                        content instanceof OcwCollection ||
                        content instanceof OcwSubCollection;

        if (StringUtils.isNotBlank(content.getContentId()) && shouldBeCachedById) {

            boolean hasContentId = CONTENT_ID_MAP.containsKey(content.getContentId());
            boolean hasQualifiedId = CONTENT_ID_MAP.containsKey(content.getQualifiedContentId());

            if (!hasContentId)
                CONTENT_ID_MAP.put(content.getContentId(), content);

            if (!hasQualifiedId)
                CONTENT_ID_MAP.put(content.getQualifiedContentId(), content);
        }

        if (aParent != null)
            content.setParent(aParent);

        // Recursive call
        List<? extends OcwContainer> contentList = content.getContentList();

        OcwContainer previous = aPrevious;
        OcwContainer last = null;
        // The content list must be non-null for this loop. The method returns the last direct
        // child, or aPrevious when there are no children.
        for (OcwContainer child : contentList) {

            // Passing last links the first child of this subtree to the last node returned for the
            // previous sibling's subtree. crossWireContainers then links each sibling to the one
            // before it, and the first sibling to aPrevious.
            last = treeWireContainers(child, content, last);

            crossWireContainers(child, previous);

            previous = child;
        }

        return previous;
    }


    /**
     * Each direction is set only when its target has a permalink, so items without one are never
     * offered as previous or next.
     */
    static void crossWireContainers(OcwContainer current, OcwContainer previous) {
        if (previous == null)
            return;

        if (previous.getPermalink() != null)
            current.setPreviousContent(previous);

        if (current.getPermalink() != null)
            previous.setNextContent(current);
    }

}
