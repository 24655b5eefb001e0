/*
 * Runs the app's push services the way the host does. Each push becomes an intent with the
 * Firebase action, is resolved through the package manager to the service the manifest registers,
 * and goes through create, start and destroy. setUp resets the app and seeds the chat cache file
 * with threads. The tests then read the cache back as ChatMessage JSON and inspect the
 * notifications posted. A message push either starts a new thread or appends a reply to the thread
 * named by parentId. A token refresh stores a non-blank token and subscribes to the course topic.
 */
package com.selrirel.app.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selrirel.app.TestSupport;
import com.selrirel.app.activity.ChatActivity_;
import com.selrirel.app.activity.CourseCollections_;
import com.selrirel.app.activity.R;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.JsonUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push services, started as the host starts them (manifest intent filter, service intent). */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    /**
     * Name of the cached thread file, shared by the seeding in setUp, the services and the reading
     * helpers.
     */
    private static final String CACHE = "chat-message-cache.json";
    /**
     * Id of the first seeded thread. A push with this parentId becomes a reply in that thread.
     */
    private static final String THREAD1 = "5e1f0c2a9b3d4e6f8a7b6c5d4e3f2a10";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the app between tests before the cache is seeded again.
        TestSupport.resetApp();
        app = RuntimeEnvironment.getApplication();
        // the threads the app cached from the server earlier (the server stand-in's seed data)
        String threads = new String(Files.readAllBytes(Paths.get("stubs/server-data/threads-col11740.json")), "UTF-8");
        // The assertions below rely on this seed holding two threads, the first of which has three
        // replies.
        FileUtil.writeFile(app, CACHE, threads, false);
    }

    @Test
    public void chatMessageIsCachedAndNotifiedOpeningItsThread() throws Exception {
        // With a null parentId the push is a new thread, appended at the end of the cached list.
        pushMessage("m-new", null, "other-device", "Is there a map of the roads?");
        List<ChatMessage> threads = cachedThreads();
        assertEquals(3, threads.size());
        assertEquals("Is there a map of the roads?", threads.get(2).messageContent);
        // The notification for a new thread opens the message's own id.
        assertNotification("Is there a map of the roads?", "m-new");

        // With parentId set, the thread count stays at 3 and the reply goes to the end of the
        // first thread's replies.
        pushMessage("m-reply", THREAD1, "other-device", "Chapter two says so.");
        threads = cachedThreads();
        assertEquals(3, threads.size());
        List<ChatMessage> replies = threads.get(0).replyList;
        assertEquals(4, replies.size());
        assertEquals("m-reply", replies.get(3).messageId);
        // The notification for a reply opens the parent thread, not the reply.
        assertNotification("Chapter two says so.", THREAD1);
    }

    @Test
    public void messageOnAFullCacheIsKeptAndTheOldestThreadDropped() throws Exception {
        StringBuilder threads = new StringBuilder("[");
        // Builds 100 minimal threads, t0 to t99, with a comma only between entries.
        for (int i = 0; i < 100; i++) {
            threads.append(i == 0 ? "" : ",").append("{\"messageId\":\"t").append(i).append("\",\"messageContent\":\"Thread ").append(i).append("\"}");
        }
        FileUtil.writeFile(app, CACHE, threads.append("]").toString(), false);
        pushMessage("m-new", null, "other-device", "Is there a map of the roads?");
        List<ChatMessage> cached = cachedThreads();
        // The cache stays at 100 entries: t0, the front entry, is dropped, the new thread is
        // appended, and t1 moves to the front.
        assertEquals(100, cached.size());
        assertEquals("t1", cached.get(0).messageId);
        assertEquals("m-new", cached.get(99).messageId);
    }

    @Test
    public void ownMessageIsCachedWithoutNotificationAndEmptyMessageIsIgnored() throws Exception {
        // The push carries this device's own id, read through the app's content gateway.
        String ownDevice = ContentGateWay_.getInstance_(app).readUserData().getDeviceId();
        pushMessage("m-own", null, ownDevice, "My own question");
        assertEquals("m-own", cachedThreads().get(2).messageId);
        // A message from this device is still cached but posts no notification.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());

        String before = cacheText();
        // A push with an empty bundle has no message: the cache text stays exactly the same and
        // nothing is notified.
        startService("com.google.firebase.MESSAGING_EVENT", new Bundle());
        assertEquals(before, cacheText());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshStoresTokenAndSubscribesToTheCourseTopic() throws Exception {
        // Reaches the instance id's private token field by reflection so the test can set its
        // value.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        // A blank token of a single space must be neither stored nor followed by a topic
        // subscription.
        token.set(FirebaseInstanceId.getInstance(), " ");
        try {
            startService("com.google.firebase.INSTANCE_ID_EVENT", null);
            assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("selrirel-device-token", null));
            assertTrue(FirebaseMessaging.SUBSCRIBED_TOPICS.isEmpty());
        } finally {
            // Null is put back even if an assertion above fails, before the second start.
            token.set(FirebaseInstanceId.getInstance(), null);
        }

        startService("com.google.firebase.INSTANCE_ID_EVENT", null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("selrirel-device-token", null));
        // The topic subscribed to is the course id, the same value the pushes carry as topicId.
        assertEquals(Collections.singleton("col11740"), FirebaseMessaging.SUBSCRIBED_TOPICS);
    }

    /**
     * Builds the push data as the messaging service receives it: sender name, text, topic, device,
     * id and a fixed timestamp, plus the topic in "from".
     */
    private void pushMessage(String id, String parentId, String deviceId, String text) throws Exception {
        Bundle data = new Bundle();
        data.putString("userName", "River Reader");
        data.putString("messageText", text);
        data.putString("topicId", "col11740");
        data.putString("deviceId", deviceId);
        data.putString("messageId", id);
        data.putString("timeStamp", "1515000000000");
        // A new thread is sent by leaving parentId out entirely, not by putting null.
        if (parentId != null) {
            data.putString("parentId", parentId);
        }
        data.putString("from", "/topics/col11740");
        startService("com.google.firebase.MESSAGING_EVENT", data);
    }

    /** Starts the service the manifest registers for the action, with the extras as the push. */
    private void startService(String action, Bundle extras) throws Exception {
        // setPackage limits resolution to this app's own services.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // Fails with the action as the message when the manifest registers no service for it.
        assertNotNull(action, info);
        // The class is loaded by the name in the manifest entry, so the test follows the manifest
        // instead of naming a class.
        Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        // Runs the whole service life in one go: create, a single start with flags 0 and start id
        // 1, then destroy. The assertions that follow see only what the service had done by then.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1).destroy();
    }

    private void assertNotification(String text, String threadId) {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // Exactly one notification is expected, so a test that pushes twice relies on the second
        // push replacing the first notification.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("River Reader", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Icon large = n.getLargeIcon();
        Bitmap icon = ((BitmapDrawable) large.loadDrawable(app)).getBitmap();
        // The large icon must match the course thumbnail resource pixel for pixel, via
        // Bitmap.sameAs.
        assertTrue(icon.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.course_thumb)));

        // getSavedIntents gives the intents the pending intent was built from, in stack order.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The last intent is the one shown on top: the chat thread.
        Intent open = intents[intents.length - 1];
        assertEquals(ChatActivity_.class.getName(), open.getComponent().getClassName());
        // MESSAGE_ID_EXTRA names the thread to open, which is the message for a new thread and the
        // parent for a reply.
        assertEquals(threadId, open.getStringExtra("MESSAGE_ID_EXTRA"));
        // Back from the thread lands on the chapter list, which opens without extras
        assertEquals(2, intents.length);
        assertEquals(CourseCollections_.class.getName(), intents[0].getComponent().getClassName());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<ChatMessage> cachedThreads() throws Exception {
        // Parses the cache text as a ChatMessage array and returns it as a list in file order.
        return JsonUtil.readList(ChatMessage[].class, cacheText());
    }

    private String cacheText() throws Exception {
        // Reads the cache file from app storage as plain text, so tests can compare it before and
        // after a push.
        return TestSupport.read(TestSupport.storedFile(CACHE));
    }
}
