/*
 * Reads bundled course content from the app's assets: the default collection, per-module JSON, a
 * link map from URIs to content ids, and plain text resources. findByUri turns a URI into a
 * content id and type through the link map, then findById loads the matching collection or module.
 * Parsed results are kept in fields and static maps, so repeated lookups do not reopen assets.
 * setAssets must be called before any read, because every lookup opens files through that
 * AssetManager.
 */
package com.selrirel.app.dao;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.utils.JsonUtil;
import com.selrirel.app.utils.LangUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ContentAssetDAO {

    public static final String RESOURCE_FOLDER = "config-data/";
    public static final String COURSE_FOLDER = "course";
    public static final String COURSE_STORE_ROOT = "ocw_courses";
    public static final String ASSETS_JSON_COLLECTION = COURSE_FOLDER + "/collection.json";
    public static final String COURSE_LINK_MAP_JSON = COURSE_FOLDER + "/link-map.json";
    public static final String COURSE_MODULE_TEMPLATE = COURSE_FOLDER + "/%s/module.json";
    private static final String TAG = ContentAssetDAO.class.getSimpleName();


    private static String HTML_TEMPLATE_CACHE;
    private static String CSS_STYLE_CACHE;
    private static String MATH_JAX_CACHE;

    /**
     * Holds the listing of the first folder passed to isFileExists and is static. Later calls test
     * against this same list, whatever folder they name.
     */
    private static List<String> filesList;

    /**
     * Text resources keyed by the bare file name, without the RESOURCE_FOLDER prefix.
     */
    private static Map<String, String> RESOURCE_CACHE = new HashedMap<>();


    /**
     * URI-to-content-id map parsed from link-map.json; it is kept only once it is non-empty.
     */
    private Map<String, String> URL_MODULE_ID_MAPPER_MAP;


    private AssetManager assets;
    private OcwCollection collection;

    /**
     * Only the most recently loaded module is held, so switching back and forth between two ids
     * parses each one again every time.
     */
    private OcwModule module;


    /**
     * Parses collection.json once and returns the stored copy afterwards. On failure it logs,
     * reports and returns null, and the next call tries again.
     */
    public OcwCollection readDefaultCollection() {

        try {

            if (collection != null)
                return collection;

            InputStream stream = assets.open(ASSETS_JSON_COLLECTION);
            collection = JsonUtil.readValue(OcwCollection.class, stream);

            return collection;

        } catch (Throwable ex) {
            Log.e(TAG, "json file reading crashed", ex);
            FirebaseCrash.report(ex);
        }

        return null;
    }


    public <T extends OcwContainer> T findById(Class<T> type, String contentId) {

        if (type == null)
            return null;

        // isAssignableFrom is true for the class itself or any supertype. A type of OcwContainer
        // therefore sets both flags, and the collection branch wins.
        boolean isModule = type.isAssignableFrom(OcwModule.class);
        boolean isCollection = type.isAssignableFrom(OcwCollection.class);

        OcwContainer result = null;


        if (isCollection) {

            result = readDefaultCollection();

            // A blank id accepts the default collection. Any other id must equal the collection's
            // content id, or the result is null.
            if (result == null)
                return null;
            else if (!StringUtils.isBlank(contentId) && !result.getContentId().equals(contentId)) {
                result = null;
            }

        } else if (StringUtils.isBlank(contentId)) {

            result = null;

        } else if (isModule) {

            // Reuses the held module when its id matches, which skips the asset read.
            if (module != null && module.getContentId().equals(contentId))
                return (T)module;


            try {
                // check file existence
                boolean isExist = isFileExists(COURSE_FOLDER, contentId);

                if (!isExist)
                    result = null;
                else {

                    // For example, id "abc" opens "course/abc/module.json".
                    String fileName = String.format(COURSE_MODULE_TEMPLATE, contentId);
                    InputStream stream = assets.open(fileName);
                    module = JsonUtil.readValue(OcwModule.class, stream);
                    result = module;
                }
            } catch (Throwable ex) {
                Log.e(TAG, "json file reading crashed", ex);
                FirebaseCrash.report(ex);
            }

        }

        return (T) result;
    }

    /**
     * An empty or unset listing is fetched again on every call, so an empty folder is listed again
     * each time.
     */
    public boolean isFileExists(String folder, String fileName) throws IOException {

        if (LangUtil.sizeOf(filesList) == 0) {
            String[] filesArray = assets.list(folder);
            filesList = Arrays.asList(filesArray);
        }

        return filesList.contains(fileName);
    }

    public OcwContainer findByUri(String uri) {

        Log.i(TAG, String.format("-> find  ByUri %s ", uri));

        Map<String, String> mapper = readUriModuleIdMap();

        String contentId = mapper.get(uri);
        Log.d(TAG, String.format("find ByUri contentId #1 %s", contentId));

        if (StringUtils.isBlank(contentId))
            return null;
        else {

            Class type = OcwCollection.class;

            // Ids that start with "col" are read as collections; any other id is read as a module.
            if (contentId.trim().startsWith("col"))
                type = OcwCollection.class;
            else
                type = OcwModule.class;


            // "<prefix>-<moduleId>" ids point to a module
            if (contentId.contains("-m")) {
                // For example, "abc-m7" splits into two parts and resolves to module "m7". An id
                // with more than one dash keeps its full text and the type chosen above.
                String contIdArr[] = contentId.split("-");
                if (LangUtil.sizeOf(contIdArr) == 2) {
                    contentId = contIdArr[1];
                    type = OcwModule.class;
                }
            }

            Log.d(TAG, String.format("find-By-Uri #2 contentId %s type %s", contentId, type));

            return findById(type, contentId);

        }
    }


    /**
     * A missing link-map.json or any read failure gives an empty map. That map is not kept, so the
     * next call checks again.
     */
    public Map<String, String> readUriModuleIdMap() {

        try {

            if (LangUtil.sizeOf(URL_MODULE_ID_MAPPER_MAP) > 0)
                return URL_MODULE_ID_MAPPER_MAP;

            // check file existence
            boolean isExist = isFileExists(COURSE_FOLDER, "link-map.json");

            if (isExist == false) {

                Log.w(TAG, "<- read UriModuleIdMap - missing file: " + COURSE_LINK_MAP_JSON);

                return Collections.emptyMap();
            }

            InputStream stream = assets.open(COURSE_LINK_MAP_JSON);
            URL_MODULE_ID_MAPPER_MAP = JsonUtil.readValue(Map.class, stream);

            return URL_MODULE_ID_MAPPER_MAP;

        } catch (Throwable ex) {
            Log.e(TAG, "read UriModuleIdMap crashed", ex);
            FirebaseCrash.report(ex);
        }

        return Collections.emptyMap();
    }



    /**
     * On a miss it reads RESOURCE_FOLDER plus the name. A blank or unreadable file gives null and
     * is not stored, so later calls read it again.
     */
    @NonNull
    public String readStringCached(String fileName) {

        String result = RESOURCE_CACHE.get(fileName);

        if (result == null) {

            result = readString(RESOURCE_FOLDER + fileName);

            if (StringUtils.isBlank(result))
                result = null;
            else
                RESOURCE_CACHE.put(fileName, result);
        }

        return result;
    }


    @Nullable
    public String readString(String fileName) {

        // The try-with-resources closes the stream. Any failure is logged, reported and turned
        // into null.
        try (InputStream stream = assets.open(fileName)) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);

        } catch (Throwable ex) {
            Log.e(TAG, "read asset string crashed", ex);
            FirebaseCrash.report(ex);
        }

        return null;
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }
}
