/*
 * Stores and looks up content in app-private files through FileUtil. Container JSON is saved as
 * "<contentId>.json"; there is also a CSV file mapping URIs to content ids, a newline list of
 * indexed URIs and a user-data JSON file. findByUri resolves a URI to a content id through the CSV
 * map, then findById reads and parses that id's JSON file. The CSV map and the indexed-URI text
 * are cached in instance fields and reread from file on a miss.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.JsonUtil;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.OcwUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ContentFileDAO {


    private static final String TAG = ContentFileDAO.class.getSimpleName();

    private static final String APP_INDEXED_URI_FILE = "app-indexed-uri.txt";
    private static final String URI_CONTENT_ID_FILE = "uri-content-id-mapper.txt";
    private static final String USER_DATA_FILE = "user-data.json";

    private static final String CSV_SEPARATOR = ",";

    @RootContext
    Context context;

    /**
     * Last text read from the indexed-URI file, one URI per line.
     */
    private String INDEXED_URI_CACHE;

    /**
     * Maps URI to content id. saveUriFileMapper adds entries, and a miss replaces the whole map
     * from the CSV file.
     */
    private Map<String, String> URI_CONTENT_ID_MAP = new HashedMap<>();


    public <T extends OcwContainer> T save(Class<T> type, String ocwContent) throws IOException {

        // Parsing comes first, so content that fails to parse throws before anything is written.
        // The file is overwritten, not appended to.
        T ocw = JsonUtil.readValue(type, ocwContent);
        String jsonFileName = String.format("%s.json", ocw.getContentId());

        FileUtil.writeFile(context, jsonFileName, ocwContent, false);

        return ocw;
    }

    public <T extends OcwContainer> T findById(Class<T> type, String contentId) throws IOException {

        T result = null;

        String jsonFileName = String.format("%s.json", contentId);

        StringBuilder ocwContent = FileUtil.readFile(context, jsonFileName);

        Class<? extends OcwContainer> ocwType = type;

        if (StringUtils.isBlank(ocwContent))
            result = null;
        else {

            // With no type given, the type is taken from the stored JSON; if that also fails, null
            // is returned.
            if (ocwType == null)
                ocwType = OcwUtil.extractJsonType(ocwContent.toString());

            if (ocwType == null) {
                result = null;
                Log.w(TAG, "find ById type can't be null: " + contentId);
            } else
                result = (T) JsonUtil.readValue(ocwType, ocwContent);

        }

        return result;
    }


    public OcwContainer findByUri(String uri) {

        OcwContainer result = null;

        try {

            result = findByUriCore(uri);

        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }

        return result;
    }


    @Nullable
    OcwContainer findByUriCore(String uri) throws IOException {

        String contentId = findContentIdByUri(uri);

        if (StringUtils.isBlank(contentId)) {
            return null;
        } else {
            // Passing null as the type lets findById detect the container type from the file.
            return findById(null, contentId);
        }
    }


    public boolean getIsIndexedUrl(String uri) {

        boolean isIndexed = false;

        if (StringUtils.isBlank(uri))
            return false;

        // SHORTCUT - USE CACHE
        if (StringUtils.isNotBlank(INDEXED_URI_CACHE) && ("\n" + INDEXED_URI_CACHE + "\n").contains("\n" + uri + "\n")) {
            // The cached text is searched with the uri as given, without trimming.
            isIndexed = true;
        } else {
            try {
                // On a cache miss the file is read again, which also picks up URIs appended since
                // the last read.
                StringBuilder indexedUrls = FileUtil.readFile(context, APP_INDEXED_URI_FILE);
                if (StringUtils.isBlank(indexedUrls)) {
                    isIndexed = false;
                } else {
                    INDEXED_URI_CACHE = indexedUrls.toString();
                    // Wrapping both sides in newlines matches whole lines only: "a/b" matches a
                    // line "a/b" but not "a/bc".
                    isIndexed = ("\n" + INDEXED_URI_CACHE + "\n").contains("\n" + LangUtil.trimToEmpty(uri) + "\n");
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                FirebaseCrash.report(ex);
            }
        }

        return isIndexed;
    }


    public IndexableContent getNotIndexedOrFirst(List<IndexableContent> urlList) {

        if (LangUtil.sizeOf(urlList) == 0)
            return null;

        // A single entry is returned without checking whether it is indexed. If every entry is
        // indexed, the first one is returned.
        if (LangUtil.sizeOf(urlList) == 1)
            return urlList.get(0);

        for (IndexableContent idxble : urlList) {
            String indxbleUrl = OcwUtil.getIndexableUrl(context, idxble);
            boolean isIndexed = getIsIndexedUrl(indxbleUrl);
            if (isIndexed == false)
                return idxble;
        }

        return urlList.get(0);
    }


    public void saveIndexedUrl(String uri) {

        if (StringUtils.isBlank(uri))
            return;


        // Appends one trimmed line. The cache is not updated, but a later miss rereads the file.
        FileUtil.writeFile(context, APP_INDEXED_URI_FILE, LangUtil.trimToEmpty(uri) + "\n", true);
    }


    public void saveUriFileMapper(String uri, String contentId) {

        if (StringUtils.isBlank(uri))
            return;

        if (StringUtils.isBlank(contentId))
            return;

        // For example, " /a/b " and "m7" append the line "/a/b,m7".
        String csvLine = String.format("%s%s%s\n", StringUtils.trim(uri), CSV_SEPARATOR, StringUtils.trim(contentId));

        FileUtil.writeFile(context, URI_CONTENT_ID_FILE, csvLine, true);
        URI_CONTENT_ID_MAP.put(StringUtils.trim(uri), StringUtils.trim(contentId));
    }


    public String findContentIdByUri(String uri) {


        String contentId = null;

        if (StringUtils.isBlank(uri))
            return null;
        // Trimmed so lookups match the keys stored by saveUriFileMapper, which trims too.
        uri = StringUtils.trim(uri);

        if (URI_CONTENT_ID_MAP.containsKey(uri)) {
            contentId = URI_CONTENT_ID_MAP.get(uri);
        } else {

            try {
                // A miss replaces the whole map with the file's contents. If the read throws, the
                // old map stays and null is returned.
                URI_CONTENT_ID_MAP = FileUtil.readCsvFileToMap(context, URI_CONTENT_ID_FILE, CSV_SEPARATOR);

                contentId = URI_CONTENT_ID_MAP.get(uri);

            } catch (Throwable ex) {
                ex.printStackTrace();
                FirebaseCrash.report(ex);
            }
        }

        return contentId;
    }


    /**
     * Package-private pair that stores user data as JSON in a fixed file.
     */
    UserData readUserData() {

        return FileUtil.readJson(context, UserData.class, USER_DATA_FILE);
    }


    File saveUserData(UserData userData) {
        return FileUtil.writeJson(context, userData, USER_DATA_FILE);
    }

    public String readResource(String fileName) {

        String result = null;

        Log.d(TAG, String.format("-> get fileName uri %s", fileName));

        try {

            // Any failure is printed and reported, and gives null.
            StringBuilder stringBuilder = FileUtil.readFile(context, fileName);
            result = getStringOf(stringBuilder);

        } catch (Throwable e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }

        return result;
    }


    public String getStringOf(Object value) {
        return value == null ? null : value.toString();
    }

    public File saveResource(String fileName, String value) {

        // Overwrites the named file rather than appending to it.
        return FileUtil.writeFile(context, fileName, value, false);
    }

}
