/*
 * Handles incoming Firebase Cloud Messaging data messages as chat messages. onMessageReceived logs
 * the raw message, builds a ChatMessage from the data payload, stores it through MessagingGateway,
 * and then posts a system notification that opens ChatActivity_. If the data map is empty, the
 * message is only counted in analytics. No notification is shown for a message sent from this
 * device; this is detected by comparing the stored user's device id with the payload's deviceId.
 * The sender's photo is downloaded over HTTP for the large icon, with a bundled drawable as the
 * fallback. Collaborators are injected by AndroidAnnotations through @Bean and @SystemService.
 */
package com.selrirel.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selrirel.app.activity.ChatActivity_;
import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.dao.ContentGateWay;
import com.selrirel.app.dao.MessagingGateway;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.utils.LangUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.apache.commons.lang3.StringUtils;

@EService
public class MessagingListnerService extends FirebaseMessagingService {

    private static final String TAG = MessagingListnerService.class.getSimpleName();

    /**
     * Every notify call below passes this id, so while it stays 0 each new chat notification
     * replaces the one already shown instead of stacking.
     */
    static int NOTIFICATION_ID = 0;

    @Bean
    MessagingGateway msgGateway;

    @Bean
    ContentGateWay contentGateWay;

    @Bean
    AnalyticsService analyticsService;

    @SystemService
    NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        analyticsService.logEvent("MessagingListnerService", "MessageReceived");

        dumpRemoteMessage(remoteMessage);

        // Returns null when the payload has no data entries, for example a notification-only
        // message.
        ChatMessage chatMessage = extractChatMessage(remoteMessage);

        if (chatMessage == null) {
            analyticsService.logEvent("MessagingListnerService", "Empty Content");
        } else {
            // The message is cached before the notification is attempted, so it is kept even if
            // building the notification fails.
            msgGateway.appendMessageToLocalCache(chatMessage);
            createNotification(chatMessage);
        }

    }

    /**
     * Wraps the core so that any exception, such as a failed user-data read, is printed and
     * reported to Firebase Crash instead of escaping onMessageReceived.
     */
    void createNotification(ChatMessage chatMessage) {
        try {
            createNotificationCore(chatMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }

    void createNotificationCore(ChatMessage chatMessage) throws IOException {

        String deviceId = contentGateWay.readUserData().getDeviceId();
        String msgDeviceId = chatMessage.getDeviceId();

        Log.i(TAG, String.format("-> Create Notification deviceId: %s msgDeviceId %s",
                deviceId, msgDeviceId));

        // StringUtils.equalsIgnoreCase treats two nulls as equal, so a message with no deviceId is
        // also suppressed when the stored user has none.
        boolean isMyMessage = StringUtils.equalsIgnoreCase(deviceId, msgDeviceId);

        // Suppress own notifications
        if (isMyMessage) {
            return;
        }

        String userName = chatMessage.getUserName();
        String userPhoto = chatMessage.getUserPhoto();
        String messageText = chatMessage.getMessageContent();

        Log.i(TAG, String.format("createNotification userName: %s messageText %s",
                userName, messageText));

        Bitmap userPhotoBitmap = null;
        // A null or non-URL photo value skips the download, since startsWithAny returns false for
        // null.
        if (StringUtils.startsWithAny(userPhoto, "http", "//")) {
            userPhotoBitmap = getBitmapFromURL(userPhoto);
        }
        // Reached both when no download was tried and when the download failed or returned data
        // that could not be decoded.
        if (userPhotoBitmap == null) {
            userPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.course_thumb);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.course_thumb);
        builder.setLargeIcon(userPhotoBitmap);
        builder.setContentTitle(userName);
        builder.setContentText(messageText);

        Intent resultIntent = new Intent(this, ChatActivity_.class);

        // A reply carries a parentId, so tapping opens the parent thread. For example, parentId
        // "p1" with messageId "m9" gives "p1", while a blank parentId gives "m9".
        String msgId = StringUtils.isNotBlank(chatMessage.getParentId()) ?
                chatMessage.getParentId() : chatMessage.getMessageId();

        resultIntent.putExtra("MESSAGE_ID_EXTRA", msgId);

        // addParentStack adds the parent activities declared for ChatActivity_ in the manifest, so
        // Back from the opened chat goes to them rather than out of the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ChatActivity_.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time and
        // overwrites its extras, so the notification always opens the latest message id.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();

        notificationManager.notify(NOTIFICATION_ID, notification);

        analyticsService.logEvent("MessagingListnerService", "ringtoneUri-sent");

    }

    /**
     * Returns null on any IOException and logs the URL to analytics, so callers must supply their
     * own fallback.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap bm = null;
        try {
            bm = getBitmapFromURLCore(src);
        } catch (IOException e) {
            e.printStackTrace();
            analyticsService.logEvent("Catch&Count", "MessagingListnerService",
                    "getBitmapFromURL", src);
        }

        return bm;
    }

    /**
     * Runs the HTTP request on the calling thread. The connection is wrapped by Firebase
     * Performance so its timing is recorded.
     */
    public static Bitmap getBitmapFromURLCore(String src) throws IOException {
        URL url = new URL(src);
        HttpURLConnection connection =
                (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        connection.setDoInput(true);
        connection.connect();

        // try-with-resources closes the stream first, and then finally disconnects. decodeStream
        // returns null rather than throwing when the bytes are not an image.
        try (InputStream input = connection.getInputStream()) {
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } finally {
            connection.disconnect();
        }
    }

    public ChatMessage extractChatMessage(RemoteMessage remoteMessage) {

        ChatMessage msg;

        Map<String, String> messageData = remoteMessage.getData();

        int size = LangUtil.sizeOf(messageData);

        if (size == 0) {
            msg = null;
        } else {
            // A key missing from the payload becomes a null field; no key is required.
            String userName = messageData.get("userName");
            String userPhoto = messageData.get("userPhoto");
            String messageText = messageData.get("messageText");
            String topicId = messageData.get("topicId");
            String deviceId = messageData.get("deviceId");
            String messageId = messageData.get("messageId");
            String parentId = messageData.get("parentId");
            String timeStamp = messageData.get("timeStamp");

            msg = new ChatMessage(messageId, messageText, userName, userPhoto,
                    topicId, deviceId, timeStamp);

            // parentId is not a constructor argument, so it is set on the field after
            // construction.
            msg.parentId = parentId;

            Log.i(TAG, String.format("extract Chat Message: %s", msg));

        }

        return msg;

    }

    /**
     * Only writes to the log and changes no state. getNotification is null for data-only messages,
     * so the notification lines are skipped for them.
     */
    public void dumpRemoteMessage(RemoteMessage remoteMessage) {
        Map<String, String> remoteMessageData = remoteMessage.getData();

        Log.i(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        Log.i(TAG, "FCM Data : " + remoteMessageData);
        Log.i(TAG, "FCM Data getCollapseKey: " + remoteMessage.getCollapseKey());
        Log.i(TAG, "FCM Data getFrom: " + remoteMessage.getFrom());
        Log.i(TAG, "FCM Data getMessageType: " + remoteMessage.getMessageType());
        Log.i(TAG, "FCM Data getTo: " + remoteMessage.getTo());
        Log.i(TAG, "FCM Data getMessageType: " + remoteMessage.getMessageType());
        Log.i(TAG, "FCM Data getSentTime: " + remoteMessage.getSentTime());

        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (notification != null) {
            Log.i(TAG, "FCM Data getNotification.getBody: " + notification.getBody());
            Log.i(TAG, "FCM Data getNotification.getClickAction: " + notification.getClickAction());
            Log.i(TAG, "FCM Data getNotification.getColor: " + notification.getColor());
            Log.i(TAG, "FCM Data getNotification.getIcon: " + notification.getIcon());
            Log.i(TAG, "FCM Data getNotification.getTitle: " + notification.getTitle());
            Log.i(TAG, "FCM Data getNotification.getLink: " + notification.getLink());
        }

    }

}
