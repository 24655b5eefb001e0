/*
 * Builds a flat table of contents from one fixed root container fetched through ContentGateWay and
 * keeps it in a static list. getToc returns that list. While the list is null or empty, getToc
 * starts initialize on a background thread, which adds the root as the first entry and then one
 * entry per child.
 */
package com.selrirel.app.dao;

import android.content.res.AssetManager;
import android.util.Log;

import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TableOfContentsService {
    /**
     * Volatile so a list published by the background build is seen by callers on other threads;
     * static, so it outlives any one instance.
     */
    static volatile List<TocMenu> toc;

    @Bean
    ContentGateWay contentGateWay;

    protected final String TAG = getClass().getSimpleName();

    public List<TocMenu> getToc() {
        // initialize is marked @Background, so the first call may return null before the build
        // finishes.
        if (LangUtil.sizeOf(toc) <= 0) {
            initialize();
        }
        return toc;
    }

    @Background
    void initialize() {
        Log.i(TAG, "-> initialize TOC");
        final OcwContainer ocw = contentGateWay.findById(OcwContainer.class, "col11740");
        Log.i(TAG, String.format("-> initialize ocw: %s", ocw));
        // Without the root container the list stays as it was, and later getToc calls try again.
        if (ocw == null) {
            return;
        }

        // The list is replaced only after the root container is found, and only once it is whole.
        final List<TocMenu> tocList = new ArrayList<>();
        TocMenu tocMenu = new TocMenu(ocw.getContentId(), ocw.getTitle());
        tocList.add(tocMenu);

        final List<? extends OcwContainer> contentList = ocw.getContentList();
        for (OcwContainer child : contentList) {
            // A child whose title matches the root's, ignoring case, is skipped so the root is not
            // listed twice.
            if (LangUtil.equalsIgnoreCase(ocw.getTitle(), child.getTitle())) {
                continue;
            }
            //-- Prefix the sequence number when the title lacks it
            final String title;
            // Example: sequence 3 with title "Motion" becomes "3 Motion", while "Chapter 3 Motion"
            // already contains "3" and is kept; sequences below 1 never get a prefix.
            if (child.getSequence() >= 1 && !child.getTitle().contains(String.valueOf(child.getSequence()))) {
                title = child.getSequence() + " " + child.getTitle();
            } else {
                title = child.getTitle();
            }

            TocMenu childMenu = new TocMenu(child.getContentId(), title);
            tocList.add(childMenu);
        }
        toc = tocList;
    }

    /**
     * Forwards the asset manager to ContentGateWay unchanged.
     */
    public void setAssets(AssetManager assets) {
        contentGateWay.setAssets(assets);
    }
}
