/*
 * Keeps chat threads in three places: an in-memory list, a local JSON file and the REST server. It
 * also sends new messages through the REST service. Reads go through fetchCachedThreadsByTopic,
 * which returns the memory or file copy while a 15-minute timer kept in user data is fresh, and
 * otherwise starts a server fetch. A successful server fetch writes the file, replaces the shared
 * chatThreads list and resets that timer, while lastServerContact throttles server calls to one
 * per minute. Local appends reload the file, merge the message into that list and save the trimmed
 * result.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.rest.OcwDownload;
import com.selrirel.app.rest.ServiceResponse;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.JsonUtil;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.NetUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.Trace;
import org.androidannotations.rest.spring.annotations.RestService;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class MessagingGateway {
    /**
     * Minutes a thread list stays fresh after the user-data timer is reset; isValidThreadsCache
     * compares whole elapsed minutes against it.
     */
    public static final long THREADS_CACHE_MINUTES = 15;
    private static final String TAG = MessagingGateway.class.getSimpleName();

    @RootContext
    Context context;

    @RestService
    OcwDownload ocwDownloadSrvc;

    @Bean
    ContentFileDAO fileDAO;
    @Bean
    ContentGateWay contentGateWay;

    /**
     * In-memory thread list shared by the read, fetch and append paths; each of them replaces it
     * wholesale, and it is null after reading a blank cache file.
     */
    List<ChatMessage> chatThreads;
    /**
     * Wall-clock millis of the last server request attempt; starting at 0 lets the first fetch
     * through the one-minute throttle.
     */
    long lastServerContact;

    @Trace
    public ServiceResponse sendMessage(final ChatMessage chatMsg) {
        final ServiceResponse response;
        try {
            response = sendMessageCore(chatMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrash.report( ex );
            return ServiceResponse.sendError("Technical Error", "App.13.01");
        }
        return response;
    }

    public ServiceResponse sendMessageCore(final ChatMessage chatMsg) throws IOException {
        // The JSON is built only for the log line; the REST service is given the object itself.
        final String json = JsonUtil.writeValue(chatMsg);
        Log.i(TAG, String.format("-> ChatMessage json %s", json) );
        final String resp = ocwDownloadSrvc.sendMessage(chatMsg);
        // The raw reply string from the service is parsed into a ServiceResponse.
        return JsonUtil.readValue(ServiceResponse.class, resp);
    }

    public String signIn(final String token) {
        return ocwDownloadSrvc.signIn(token);
    }

    public ChatMessage fetchCachedMessageById(final String topicId, final String requestMessageId) {
        Log.i(TAG, String.format("-> fetchCachedThreadsByTopic topicId %s MessageId %s ", topicId, requestMessageId) );

        final List<ChatMessage> chatMessages = fetchCachedThreadsByTopic( topicId );
        final ChatMessage msg = pickMessageById(chatMessages, requestMessageId);

        Log.i(TAG, String.format("- fetchCachedMessageById msg %s", msg) );
        return msg;
    }

    /**
     * Linear search over top-level messages only, so replies are not searched; returns the first
     * exact messageId match, or null for a null or empty list, a blank id, or no match.
     */
    ChatMessage pickMessageById(final List<ChatMessage> chatMessages, final String requestMessageId) {
        Log.i(TAG, String.format("-> fetchCachedThreadsByTopic chatMessages %d MessageId %s ", LangUtil.sizeOf(chatMessages), requestMessageId) );

        if( CollectionUtils.isEmpty( chatMessages ) || StringUtils.isBlank(requestMessageId) ) {
            return null;
        }

        for(ChatMessage message : chatMessages) {
            if( message.messageId.equals(requestMessageId) ) {
                return message;
            }
        }
        return null;
    }

    /**
     * Resolves threads in three tiers: memory, then the local file, then the server. topicId is
     * used only for the server request, so a cached list is returned whatever topic it was fetched
     * for.
     */
    public List<ChatMessage> fetchCachedThreadsByTopic(String topicId) {
        Log.i(TAG, String.format("-> fetch Cached Threads By Topic topicId %s", topicId) );

        try {
            final boolean isValidCache = isValidThreadsCache();
            Log.i(TAG, String.format("- fetch Cached Threads By Topic cached chat Threads %d isValidCache %s", LangUtil.sizeOf(this.chatThreads), isValidCache) );
            // Memory is used only while the timer is fresh; an expired timer falls through to the
            // file even when a list is held.
            if( isValidCache && CollectionUtils.isNotEmpty(this.chatThreads) ) {
                return this.chatThreads;
            }

            // Replaces the in-memory list, with null when the file is blank.
            this.chatThreads = readLocalThreadsFile( "chat-message-cache.json" );

            Log.i(TAG, String.format("- fetch Cached Threads By Topic local json chat Threads %d", LangUtil.sizeOf(this.chatThreads)) );
            // A fresh timer plus a non-empty file avoids any network call.
            if( isValidCache && CollectionUtils.isNotEmpty(this.chatThreads) ) {
                return this.chatThreads;
            }

            final boolean hasNetwork = NetUtil.getHasNetwork(context);
            if( hasNetwork ) {
                // In the MessagingGateway_ subclass this call is queued on a background thread, so
                // the list returned below is still the file contents and the server result shows
                // up only on a later call.
                fetchServerThreadsByTopic(topicId);
            }
            Log.i(TAG, String.format("- fetch Cached Threads By Topic server chat Threads %d", LangUtil.sizeOf(this.chatThreads)) );
            return this.chatThreads;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrash.report( ex );
            // Failures here yield an empty list rather than null.
            return Collections.emptyList();
        }
    }

    /**
     * Fresh when fewer than 15 whole minutes have passed since the user-data timer. Integer
     * division truncates: 899,000 ms gives 14 and is valid, while 900,000 ms gives 15 and is not.
     * Missing user data counts as expired.
     */
    boolean isValidThreadsCache() {
        boolean isValid = false;
        final UserData userData = contentGateWay.readUserData();
        Log.i(TAG, String.format("-- isValidCache Threads readUserData %s", userData) );
        if( userData != null ) {
            long diffMilli = (System.currentTimeMillis() - userData.getThreadsCacheTimer());
            long diffMinutes = ( diffMilli / (60 * 1000) );
            Log.i(TAG, String.format("-- isValidCache Threads threadsCacheTimer %d diff %d", userData.getThreadsCacheTimer(), diffMinutes) );

            if( diffMinutes < THREADS_CACHE_MINUTES ) {
                isValid = true;
            }
        }
        return isValid;
    }

    @RequiresPermission("android.permission.INTERNET")
    @Background
    @Trace
    public void fetchServerThreadsByTopic(String topicId) {
        // Errors are reported and swallowed because, with @Background, no caller waits for a
        // result.
        try {
            fetchServerThreadsByTopicCore(topicId);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrash.report( ex );
        }
    }

    void fetchServerThreadsByTopicCore(String topicId) throws IOException {
        Log.i(TAG, String.format("-> fetch ServerThreadsByTopic topicId %s", topicId) );

        final boolean hasNetwork = NetUtil.getHasNetwork(context);
        Log.i(TAG, String.format("fetch ServerThreadsByTopic hasNetwork %s", hasNetwork) );
        if( hasNetwork ) {
            // Throttle example: 59,999 ms since the last attempt gives 0 minutes and skips; 60,000
            // ms gives 1 and proceeds.
            final long diffMilli = (System.currentTimeMillis() - lastServerContact);
            long diffMinutes = ( diffMilli / (60 * 1000) );
            if( diffMinutes < 1 ) {
                Log.i(TAG, String.format("-- Skip Server REST requests for 1 minute  - Diff: %d", diffMinutes) );
                return;
            }

            // The timestamp is taken before the request, so a failed request still blocks retries
            // for a minute.
            lastServerContact = System.currentTimeMillis();
            final String json = ocwDownloadSrvc.fetchMessageListByTopic( topicId );
            Log.i(TAG, String.format("fetch ServerThreadsByTopic REST threads json: %s ", json) );

            // A blank reply leaves the file, the list and the timer unchanged.
            if( StringUtils.isNotBlank(json) ) {
                // The raw reply is saved as-is so readLocalThreadsFile can parse it later.
                FileUtil.writeFile(context, "chat-message-cache.json", json, false);

                chatThreads = JsonUtil.readList(ChatMessage[].class, json);
                Log.i(TAG, String.format("fetch ServerThreadsByTopic REST threads list: %s ", LangUtil.sizeOf(chatThreads)) );

                final UserData userData = contentGateWay.readUserData();
                Log.i(TAG, String.format("-- fetch ServerThreadsByTopicCore saveUserData %s ", userData) );
                if( userData != null ) {
                    // Resetting the timer is what lets isValidThreadsCache treat the memory and
                    // file copies as fresh for the next 15 minutes.
                    userData.resetThreadsCacheTimer();
                    contentGateWay.saveUserData(userData);
                }
            }
        }
    }

    @Nullable
    public List<ChatMessage> readLocalThreadsFile(String fileName) throws IOException {
        final String contents = fileDAO.readResource( fileName );
        Log.i(TAG, String.format("read LocalThreadsFile FILE %s contents: %d ", fileName, LangUtil.sizeOf(contents)));

        if (StringUtils.isBlank(contents)) {
            return null;
        }
        return JsonUtil.readList(ChatMessage[].class, contents);
    }

    /**
     * I/O failures are reported and swallowed, and the message then stays out of the local cache.
     */
    public void appendMessageToLocalCache(ChatMessage chatMsg) {
        try {
            appendMessageToLocalCacheCore(chatMsg);
        } catch (IOException ex) {
            ex.printStackTrace();
            FirebaseCrash.report( ex );
        }
    }

    void appendMessageToLocalCacheCore(ChatMessage chatMsg) throws IOException {
        // Reloads from the file first, so the append works on the persisted list rather than
        // whatever memory held.
        chatThreads = readLocalThreadsFile( "chat-message-cache.json" );
        Log.i(TAG, String.format("- appendMessageToLocalCacheCore local json chat Threads %s", LangUtil.sizeOf(chatThreads)) );

        final List msgList = appendMessage(chatMsg);
        // A null or empty result means the file held no messages, so nothing is written and the
        // message is not stored into an empty cache.
        if(  CollectionUtils.isEmpty(msgList) ) {
            return;
        }

        final String jsonMsgs = JsonUtil.writeValue(msgList);
        fileDAO.saveResource("chat-message-cache.json", jsonMsgs);
    }

    /**
     * Mutates chatThreads in place and returns the list to save. A top-level message (blank
     * parentId) is dropped if an equal one exists. A reply is attached to the first top-level
     * message whose messageId equals its parentId. A reply whose parent isn't found falls through
     * and is added as a new top-level thread.
     */
    List appendMessage(final ChatMessage inputMsg) {
        // Null input, or a null or empty list on the next check, returns chatThreads unchanged,
        // which the caller reads as nothing to save.
        if( inputMsg == null )  { return chatThreads; }

        if(  CollectionUtils.isEmpty(chatThreads) ) {
            return chatThreads;
        }

        for (ChatMessage loopMsg : chatThreads) {
            if( StringUtils.isBlank(inputMsg.parentId) ) {
                //-- Check Top Level Messages
                if (inputMsg.equals(loopMsg) ) {
                    //-- Throw away Duplicates
                    return chatThreads;
                }
            } else if( StringUtils.equals(loopMsg.messageId, inputMsg.parentId) ) {
                //-- Append a reply message
                loopMsg.addReply(inputMsg);
                return chatThreads;
            }
        }
        //-- Add new top level thread message
        chatThreads.add(inputMsg);
        //-- Keep the last 100, so the new message stays
        return LangUtil.subListTail(chatThreads, 100);
    }
}
