/*
 * Utilities for the mirrored course content types. Modules are parsed from JSON files, and the
 * parsed module is wired into the placeholder module already linked into the book's navigation. A
 * container class is detected from the start of a JSON text, a page position is found inside a
 * module from a URI, and web links are built from a string-resource prefix plus a permalink. URL
 * building goes through UrlUtil.concatinateURL, and every other step reads the content objects
 * passed in.
 */
package com.selrirel.app.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.mirror.OcwPage;
import com.selrirel.app.mirror.OcwSubCollection;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OcwUtil {

    private static final String TAG = OcwUtil.class.getSimpleName();

    /**
     * Package prefix expected before a container's simple name in a JSON header.
     */
    private static final String OCW_SERVER_PACKAGE = "com.qchamp.ocw.mirror.";
    /**
     * Only this many leading chars of a JSON text are searched for the type name.
     */
    public static final int JSON_HEADER_LEN = 100;
    /**
     * Candidate types for extractJsonType, tried in this order; the first match wins.
     */
    public static final Class<? extends OcwContainer>[] OCW_CLASSES = new Class[] {
        OcwCollection.class, OcwSubCollection.class, OcwModule.class, };


    /**
    Give the module read from the json file the links and parent of the module loaded by the book,
    and copy its pages and quiz data into the book's module.
    */
    public static void wireModule(OcwModule hollowModule, OcwModule jsonModule) {
        jsonModule.setNextContent(hollowModule.getNextContent());
        jsonModule.setPreviousContent(hollowModule.getPreviousContent());
        jsonModule.setParent(hollowModule.getParent());

        hollowModule.contentPages = jsonModule.contentPages;
        hollowModule.mixedPageList = jsonModule.mixedPageList;
        hollowModule.mcqQuiz = jsonModule.mcqQuiz;
        hollowModule.essayQuiz = jsonModule.essayQuiz;
        hollowModule.termsQuiz = jsonModule.termsQuiz;

        List<OcwPage> contentPages = jsonModule.getContentPages();
        for (OcwPage page : contentPages) {
            // Pages point to jsonModule even though hollowModule now holds the same list.
            page.setParent(jsonModule);
        }
    }



    /**
     * Any failure while parsing, of any Throwable type, is logged and reported to FirebaseCrash,
     * and null is returned, so callers must handle null.
     */
    public static OcwModule readModule(File jsonFile) {
        OcwModule module;
        try {
            module = JsonUtil.readValue(OcwModule.class, jsonFile);

        } catch (Throwable ex) {
            Log.e(TAG, "readModule file crashed: " + jsonFile);
            FirebaseCrash.report(ex);
            module = null;
        }
        return module;
    }



    /**
     * True only when the container holds one item and its first module's title is "preface" in any
     * letter case; a null title yields false.
     */
    public static boolean isPrefaceUnit(OcwContainer ocw)
    {
        return ocw.getContentSize() == 1
                && ocw.getFirstModule() != null
                && StringUtils.equals(StringUtils.lowerCase(ocw.getFirstModule().getTitle()),
                                        "preface");
    }




    /** Find the OCW container class named in the header of the json */
    public static Class<? extends OcwContainer> extractJsonType(String json) {
        // Text whose trimmed length is 100 chars or less gives null, even when it names a
        // container type.
        String trimJson = StringUtils.trim(json);
        if ( LangUtil.sizeOf(trimJson) <= JSON_HEADER_LEN ) {
            return null;

        } else {
            // abbreviate keeps the first 97 chars and adds "...", so the type name must appear
            // within the first 97 chars.
            String jsonHeader = StringUtils.abbreviate(trimJson, JSON_HEADER_LEN);
            for (Class c : OCW_CLASSES) {
                String serverClass = OCW_SERVER_PACKAGE + LangUtil.classNameOf(c);
                if (jsonHeader.contains(serverClass) ) {
                    return c;
                }
            }
        }

        return null;
    }



    /** See if we can find the page position by the url for the page. */
    public static int findPageIndexByUri(OcwModule module, String uri) {
        // Missing input and no match both return 0, so a caller cannot tell "not found" from
        // "first page".
        if ( StringUtils.isBlank(uri)
                || module == null
                || module.getMixedPageCount() == 0) {

            return 0;

        } else {
            List<OcwContainer> mixedPageList = module.getMixedPageList();

            for (int i = 0; i < mixedPageList.size(); i++) {
                OcwContainer page = mixedPageList.get(i);
                if (uri.contains(page.getPermalinkStr()) ) {
                    return i;

                } else
                if (page.getClass().equals(OcwPage.class)) {
                    OcwPage ocwPage = (OcwPage) page;
                    List<? extends OcwContainer> sections = ocwPage.getContentList();
                    if (LangUtil.sizeOf(sections)==0) {

                    } else {
                        for (OcwContainer section : sections) {
                            if (uri.contains(section.getPermalinkStr())) {
                                return i;
                            }
                        }
                    }
                }
            }

            return 0;
        }
    }



    /** Return the web permalink of the object. */
    public static String getIndexableUrl(Context context, IndexableContent ocw) {
        // Stays null when the context or content is missing or the content has no indexable link.
        String result = null;


        if (context == null
                || ocw == null)
        {
            // nothing

        } else {
            String ocwPermaLink = ocw.getIndexableLink();

            if (StringUtils.isBlank(ocwPermaLink)) {
                // nothing

            } else {
                String uriPrefix = context.getString(ocw.getUriPrefixResource());
                result = UrlUtil.concatinateURL(uriPrefix, ocwPermaLink);

                // remove any anchor part from permalink
                result = StringUtils.substringBefore(result, "#");
            }
        }

        return result;
    }

    /**
     * A blank prefix leaves url unchanged, null included; a blank url becomes the prefix. A url
     * that already contains the prefix anywhere is kept, and any other url is joined to the
     * prefix.
     */
    public static String prefixUrl(String prefix, String url) {
        if (StringUtils.isBlank(prefix)) {
            // do nothing

        } else
        if (StringUtils.isBlank(url)) {
            url = prefix;

        } else
        if ( url.contains(prefix))
        {
            // do nothing

        } else {
            url = UrlUtil.concatinateURL(prefix, url);
        }

        return url;
    }



}
