/*
 * Fetches content from the OcwDownload REST service. Lookups by id or URI download JSON, classify
 * it with OcwUtil.extractJsonType, save modules and collections through the file DAO and return
 * the parsed container; failures are logged, reported and turned into null. Plain resources use a
 * read-once map: readResource starts a background fetch through readResourceCore, which fills the
 * map, and a later readResource call takes the entry out. The id, URI and topic methods return
 * null at once on blank input or no network, while readResource checks only for blank input.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.mirror.OcwSubCollection;
import com.selrirel.app.rest.OcwDownload;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.JsonUtil;
import com.selrirel.app.utils.NetUtil;
import com.selrirel.app.utils.OcwUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ContentRestDAO {

    private static final String TAG = ContentRestDAO.class.getSimpleName();

    /**
     * Background fetches write to this map while readResource reads and removes entries on the
     * caller's thread, so it is a concurrent map; each entry is handed out once.
     */
    private static final Map<String, String> READ_ONCE_CACHE_MAP = new ConcurrentHashMap<String, String>();

    @RootContext
    Context context;

    @RestService
    OcwDownload ocwDownloadSrvc;

    @Bean
    ContentFileDAO fileDAO;

    @Bean
    AnalyticsService analyticsService;

    @RequiresPermission("android.permission.INTERNET")
    public <T extends OcwContainer> T findByUri(String requestUri) {
        final String METHOD_TAG = "findByUri";
        T ocwContent = null;
        // The network is checked up front, so an offline device gets null without any exception
        // being reported.
        if (StringUtils.isBlank(requestUri) || !NetUtil.getHasNetwork(context)) {
            Log.w(TAG, String.format("-> %s %s Net? %s", METHOD_TAG, requestUri,
                NetUtil.getHasNetwork(context)));
            return null;
        }
        try {
            String jsonContent = ocwDownloadSrvc.findContentByUri(requestUri);
            // Null here means the JSON had an unknown or non-container type; only a parsed
            // container gets its URI mapped to its content id in the file DAO.
            ocwContent = (T) saveOcwDownloadFile(requestUri, jsonContent);

            if (ocwContent != null) {
                fileDAO.saveUriFileMapper(requestUri, ocwContent.getContentId());
            }
        } catch (final Throwable e) {
            Log.e(TAG, "Download Rest Ocw Crashed: ", e);
            FirebaseCrash.report(e);
        }
        return ocwContent;
    }

    @RequiresPermission("android.permission.INTERNET")
    public <T extends OcwContainer> T findById(String ocwId) {
        final String METHOD_TAG = "findById";
        T ocwContent = null;
        if (StringUtils.isBlank(ocwId) || !NetUtil.getHasNetwork(context)) {
            Log.w(TAG, String.format("-> %s %s Net? %s", METHOD_TAG, ocwId,
                NetUtil.getHasNetwork(context)));
            return null;
        }
        try {
            String jsonContent = ocwDownloadSrvc.findContentById(ocwId);
            // Here the id names any unknown-type dump file, and no URI mapping is saved.
            ocwContent = (T) saveOcwDownloadFile(ocwId, jsonContent);
        } catch (final Throwable e) {
            Log.e(TAG, "Download Rest Ocw Crashed: ", e);
            FirebaseCrash.report(e);
        }
        return ocwContent;
    }

    @RequiresPermission("android.permission.INTERNET")
    public String getMessageTopicById(String courseId) {
        final String METHOD_TAG = "getMessageTopicById";
        String messageTopic = null;
        Log.i(TAG, String.format("-> %s %s Net? %s", METHOD_TAG, courseId,
            NetUtil.getHasNetwork(context)));

        if (StringUtils.isBlank(courseId) || !NetUtil.getHasNetwork(context)) {
            Log.w(TAG, String.format("-> %s %s Net? %s", METHOD_TAG, courseId,
                NetUtil.getHasNetwork(context)));
            return null;
        }
        try {
            messageTopic = ocwDownloadSrvc.getMessageTopicById(courseId);
            Log.i(TAG, String.format("<- %s messageTopic %s ", METHOD_TAG, messageTopic));
        } catch (final Throwable e) {
            Log.e(TAG, "Download Rest Ocw Crashed: ", e);
            FirebaseCrash.report(e);
        }
        return messageTopic;
    }

    /**
     * Returns content fetched by an earlier call (and forgets it);
     * otherwise starts a background fetch and returns null.
     */
    @RequiresPermission("android.permission.INTERNET")
    public String readResource(String requestUri) {
        if (StringUtils.isBlank(requestUri)) {
            return null;
        }
        String resourceContent = null;
        // For example, the first call for "x" finds no key, schedules the fetch and returns null;
        // once the fetch stores text, the next call returns it and removes the key, so a third
        // call starts a new fetch. A failed or blank fetch stores nothing, so every call keeps
        // returning null and rescheduling.
        if (!READ_ONCE_CACHE_MAP.containsKey(requestUri)) {
            readResourceCore(requestUri);
        } else {
            resourceContent = READ_ONCE_CACHE_MAP.get(requestUri);
            READ_ONCE_CACHE_MAP.remove(requestUri);
        }
        return resourceContent;
    }

    /**
     * Runs on a background thread through the generated subclass, so the caller never waits;
     * results reach readResource only through the map.
     */
    @Nullable
    @Background
    void readResourceCore(String requestUri) {
        String jsonContent = null;
        try {

            jsonContent = ocwDownloadSrvc.findResourceByUrl(requestUri);
            if (StringUtils.isNotBlank(jsonContent)) {
                READ_ONCE_CACHE_MAP.put(requestUri, jsonContent);
            }
        } catch (final Throwable e) {
            Log.e(TAG, "Download Rest Ocw Crashed: ", e);
            // Messages containing either connection-error phrase become an analytics event instead
            // of a crash report; a null message matches neither phrase and is reported.
            if (StringUtils.containsAny(e.getMessage(), "I/O error on GET request",
                "I/O error during system call, Connection reset by peer")) {
                // connection errors are only logged as an analytics event
                analyticsService.logEvent("ContentRestDAO",
                    "Exception: I/O error during system call, Connection reset by peer");
            } else {
                FirebaseCrash.report(e);
            }
        }
    }

    OcwContainer saveOcwDownloadFile(String requestUri, String ocwJsonContent)
    throws IOException
    {
        // The trimmed text is what gets type-detected, dumped or saved.
        String jsonContent = StringUtils.trim(ocwJsonContent);
        OcwContainer parsedContent = null;
        Class<?> ocwType = OcwUtil.extractJsonType(jsonContent);
        if (ocwType == null) {
            Log.w(TAG, "Can't extract Downloaded JSON type: "
                + StringUtils.abbreviate(jsonContent, 200));
            // The raw JSON is written to a file named after the request URI or id plus
            // "-unknown-type.json", overwriting any earlier dump, and null is returned.
            String fileName = requestUri + "-unknown-type.json";
            boolean toAppend = false;
            FileUtil.writeFile(context, fileName, jsonContent, toAppend);
            return null;
        }

        // Only modules and collections are saved and returned; other recognized types are parsed
        // as OcwSubCollection, and the method returns null for them.
        if (ocwType.equals(OcwModule.class) || ocwType.equals(OcwCollection.class)) {
            parsedContent = fileDAO.save((Class<? extends OcwContainer>) ocwType, jsonContent);
        } else {
            JsonUtil.readValue(OcwSubCollection.class, ocwJsonContent);
        }
        return parsedContent;
    }

}
