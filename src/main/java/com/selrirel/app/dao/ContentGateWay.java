/*
 * Fronts several content sources behind one lookup API: containers are sought by id or URI first
 * in the memory cache, then in assets, then in downloaded files, and finally over REST, and a
 * validity check decides when to fall through to the next source. Text resources such as the page
 * template, stylesheet, MathJax script and config JSON go through readMultiLevelResource. That
 * method prefers a fresh downloaded file, then a REST copy, which it saves, then the bundled
 * asset. User data lives in a static field that readUserData loads lazily and saveUserData
 * replaces; the record methods mutate it and then call saveUserData.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.activity.AppPromotion;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.JsonUtil;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.NetUtil;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ContentGateWay {
    private final String TAG = ContentGateWay.class.getSimpleName();

    /**
     * Static, so every instance sees the same user data; it stays null until readUserData first
     * loads it or saveUserData sets it.
     */
    static UserData userData;

    @RootContext
    Context context;
    @Bean
    ContentFileDAO fileDAO;
    @Bean
    ContentAssetDAO assetDAO;
    @Bean
    ContentRestDAO restDAO;
    @Bean
    ContentCacheDAO cacheDAO;
    AssetManager assets;

    /**
     * Looks up content by id; any failure is reported and yields null.
     */
    public <T extends OcwContainer> T findById(final Class<T> type, final String contentId) {
        T ocwContent = null;
        try {
            ocwContent = findByIdCore(type, contentId);

        } catch (final Throwable e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
        return ocwContent;
    }

    public <T extends OcwContainer> T findByUri(final String uri) {
        OcwContainer ocwBucket = null;
        // Blank or null URIs return null before any source is asked.
        if (StringUtils.isBlank(uri)) {
            return null;
        }
        /**
         * The Flow of finding content by uri is slightly different from findById --
         *
         * - check memory cache first for URI (reload by id if the cached entry is invalid)
         * - check assets
         * - check file download
         * - Check REST as last resort
         */
        ocwBucket = cacheDAO.findByUri(uri);
        // A cache miss and an invalid cache hit both fall through. For example, an invalid cached
        // entry with id X is reloaded through findById using its own runtime class, and only if
        // that result is also missing or invalid are assets, files and REST asked by URI.
        if (ocwBucket == null || !ocwBucket.getIsValid()) {
            if (ocwBucket != null && !ocwBucket.getIsValid()) {
                String ocwId = ocwBucket.getContentId();
                ocwBucket = findById(ocwBucket.getClass(), ocwId);

            }
            // check asset and file caches
            if (ocwBucket == null || !ocwBucket.getIsValid()) {
                // An asset hit ends the search without being written to the memory cache; file and
                // REST hits are stored under the URI so the next call is answered from the cache.
                ocwBucket = assetDAO.findByUri(uri);
                if (ocwBucket == null || !ocwBucket.getIsValid()) {
                    ocwBucket = fileDAO.findByUri(uri);
                    if (ocwBucket == null || !ocwBucket.getIsValid()) {
                        ocwBucket = restDAO.findByUri(uri);
                        if (ocwBucket != null && ocwBucket.getIsValid()) {
                            cacheDAO.saveCache(uri, ocwBucket);
                        }
                    } else {
                        cacheDAO.saveCache(uri, ocwBucket);
                    }
                }
            }
        }
        // The cast is unchecked: if the found container is not a T, the ClassCastException arises
        // where the caller assigns the result.
        @SuppressWarnings("unchecked")
        T tmpT = (T) ocwBucket;
        return tmpT;
    }

    /**
     * Uses the same source order as findByUri but is keyed by id, and this method writes nothing
     * to the memory cache; exceptions propagate to findById, which reports them.
     */
    @Nullable
    <T extends OcwContainer> T findByIdCore(final Class<T> inputType, final String contentId)
        throws IOException {

        OcwContainer ocwContent = null;
        ocwContent = cacheDAO.findById(inputType, contentId);
        if (ocwContent == null || !ocwContent.getIsValid()) {

            // The memory cache was queried with inputType as given, possibly null, but assets and
            // files need a concrete class. When no type can be determined, null is returned
            // without asking REST, even though restDAO.findById takes no type.
            Class<T> type = guessContentType(inputType, contentId);
            if (type == null) {
                return null;
            }
            ocwContent = assetDAO.findById(type, contentId);

            if (ocwContent == null || !ocwContent.getIsValid()) {
                ocwContent = fileDAO.findById(type, contentId);

                if (ocwContent == null || !ocwContent.getIsValid()) {
                    // The REST lookup needs only the id; the type comes from the downloaded JSON.
                    ocwContent = restDAO.findById(contentId);
                }
            }
        }
        return (T) ocwContent;
    }

    /**
     * encoded OCW ID is expected to be start with "col..." or "m..."
     */
    @Nullable
    <T extends OcwContainer> Class<T> guessContentType(final Class<T> inputType, final String contentId) {
        // An explicit inputType wins. Otherwise the trimmed id decides: "col12" gives
        // OcwCollection and "m34" gives OcwModule, while blank ids, ids longer than 10 characters
        // and any other prefix give null.
        if (inputType != null) {
            return inputType;
        }
        if (StringUtils.isBlank(contentId)) {
            return null;
        }
        String encodeId = contentId.trim();
        if (encodeId.length() > 10) {
            return null;
        }
        if (encodeId.startsWith("col")) {
            return (Class<T>) OcwCollection.class;
        }
        if (encodeId.startsWith("m")) {
            return (Class<T>) OcwModule.class;
        }
        return null;
    }

    /**
     * These indexing methods only delegate to the file DAO.
     */
    public boolean getIsIndexedUrl(final String courseUri) {
        return fileDAO.getIsIndexedUrl(courseUri);
    }

    public IndexableContent getNotIndexedOrFirst(final List<IndexableContent> urls2Index) {
        return fileDAO.getNotIndexedOrFirst(urls2Index);
    }

    public void saveIndexedUrl(final String courseUrl) {
        fileDAO.saveIndexedUrl(courseUrl);
    }

    //////////////////////////////////////////////////////////////////////
    // Resources block
    //////////////////////////////////////////////////////////////////////

    public void setAssets(final AssetManager mAssets) {
        // Stored here and handed to the asset DAO, which serves the asset tier of every lookup and
        // resource read.
        this.assets = mAssets;
        assetDAO.setAssets(assets);
    }

    public String readHtmlTemplate() {
        // One name serves as local file name, REST URI and asset name, and 86400000 is passed as
        // the freshness limit; the CSS, MathJax and config readers follow the same pattern.
        return readMultiLevelResource(
            "course-page-template-v2.html",
            "course-page-template-v2.html",
            86400000L);
    }

    public String readCssStyle() {
        return readMultiLevelResource(
            "course-page-style.css",
            "course-page-style.css",
            86400000L);
    }

    public String readMathJaxScript() {
        return readMultiLevelResource(
            "math-jax-script.html",
            "math-jax-script.html",
            86400000L);
    }

    public ConfigData readConfigData() {
        try {
            String jsonString = readMultiLevelResource(
                "app-config-data.json",
                "app-config-data.json",
                86400000L);
            // Blank content, or a reported parse failure, yields a default ConfigData rather than
            // null.
            if (StringUtils.isNotBlank(jsonString)) {
                return JsonUtil.readValue(ConfigData.class, jsonString);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
        return new ConfigData();
    }

    public List<AppPromotion> readAndroidAppPromotionList() {
        List<AppPromotion> appPromotionList = null;
        try {
            // Unlike the other resources, this one is read only from assets. A blank result
            // returns null, and a parse failure is reported and also returns null.
            String appPromotionJson = assetDAO.readStringCached("android-app-promotion.json");
            Log.i(TAG, String.format("read Asset ANDROID_APP_PROMOTION contents: %d ", LangUtil.sizeOf(appPromotionJson)));
            if (StringUtils.isBlank(appPromotionJson)) {
                return null;
            }
            appPromotionList = JsonUtil.readList(AppPromotion[].class, appPromotionJson);
            Log.i(TAG, String.format("Parse JSON appPromotionList: %d ", LangUtil.sizeOf(appPromotionList)));
        } catch (final Throwable e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
        return appPromotionList;
    }

    /**
     * this is a reading method that can read from assets or file download
     * and rest (if available,
     * and with respect to the cache time)
     */
    public String readMultiLevelResource(final String resourceFile,
        final String restUri, final long maxCacheIntervalInTime) {

        final long fileAge = FileUtil.getFileAge(context, resourceFile);
        // Fresh means a non-negative age below the limit. With a limit of 86400000, an age of 1000
        // is fresh; an age equal to the limit, or any negative age, is not.
        final boolean isFreshContents = fileAge >= 0L
            && fileAge < maxCacheIntervalInTime;
        String resourceContent = null;

        if (isFreshContents) {
            // A fresh but blank file falls through to REST as if it were stale.
            resourceContent = fileDAO.readResource(resourceFile);
            if (StringUtils.isNotBlank(resourceContent)) {
                return resourceContent;
            }
        }
        boolean hasStorageAccess = FileUtil.getHasWriteAccess(context);
        boolean hasInternetAccess = NetUtil.getHasNetwork(context);
        // Both network and write access are required, because a REST result is written to file
        // before it is returned.
        if (hasInternetAccess && hasStorageAccess) {
            // On the first request for a URI, restDAO.readResource returns null and starts a
            // background fetch, so that call goes on to the asset. A later call, after the fetch
            // has finished, gets the downloaded text here and saves it, which makes the file fresh
            // for following calls.
            resourceContent = restDAO.readResource(restUri);
            if (StringUtils.isNotBlank(resourceContent)) {
                // if this was successful -- save locally
                fileDAO.saveResource(resourceFile, resourceContent);
                return resourceContent;
            }
        }

        // return asset content, otherwise (assume it's present always)
        resourceContent = assetDAO.readStringCached(resourceFile);
        return resourceContent;
    }

    ////////////////////////////////////////////////////////////////////

    public void treeWireContainers(final OcwContainer content,
        final OcwContainer parent, final OcwContainer previous) {
        cacheDAO.treeWireContainers(content, parent, previous);
    }

    /////////////////////////////////////////////////////
    // USER-DATA block
    /////////////////////////////////////////////////////

    public UserData readUserData() {
        // Loads only once; later calls return the same object, so changes the record methods make
        // to it are seen by every caller even before saving. A missing file yields a new UserData.
        if (userData != null) {
            return userData;
        }
        userData = fileDAO.readUserData();
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    /**
     * Replaces the shared memory copy before persisting it, so readUserData reflects the new value
     * even if the file write fails. Page views and the threads fetch save from different background
     * threads, so the writes take turns.
     */
    public synchronized void saveUserData(final UserData userDataIn) {
        userData = userDataIn;
        fileDAO.saveUserData(userData);
    }

    /**
     * Each of these save methods mutates the shared object from readUserData, persists it through
     * saveUserData and returns that same object.
     */
    public UserData saveContentPageView() {
        UserData userData = readUserData();
        userData.recordNewPageView();
        saveUserData(userData);
        return userData;
    }

    public UserData saveNewAdvView() {
        UserData userData = readUserData();
        userData.recordNewAdvView();
        saveUserData(userData);
        return userData;
    }

    public UserData saveNewSharePrompt() {
        UserData userData = readUserData();
        userData.recordSharePrompt();
        saveUserData(userData);
        return userData;
    }

}
