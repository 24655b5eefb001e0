package com.selrirel.app;

import android.os.Looper;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.stubs.server.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: Robolectric keeps one class loader for a test class, so the app's static
 * singletons and caches are reset before each test; the main looper is run until a condition
 * holds; the server stand-in is started and the REST setting pointed at it; the app's stored files
 * are read and written.
 */
public final class TestSupport {

    private static final String[] SINGLETONS = {
        "com.selrirel.app.dao.AnalyticsService_", "com.selrirel.app.dao.AdMobService_",
        "com.selrirel.app.dao.TableOfContentsService_", "com.selrirel.app.dao.ContentAssetDAO_",
        "com.selrirel.app.dao.ContentCacheDAO_", "com.selrirel.app.dao.ContentFileDAO_",
        "com.selrirel.app.dao.ContentGateWay_", "com.selrirel.app.dao.ContentRestDAO_",
        "com.selrirel.app.dao.MessagingGateway_", "com.selrirel.app.dao.TransitionManager_",
        "com.selrirel.android.commons.utils.AppIndexService_"};

    private TestSupport() {
    }

    public static void resetApp() {
        try {
            for (String name : SINGLETONS) {
                setStatic(Class.forName(name), "instance_", null);
            }
            setStatic(Class.forName("com.selrirel.app.dao.ContentGateWay"), "userData", null);
            setStatic(Class.forName("com.selrirel.app.dao.TableOfContentsService"), "toc", null);
            setStatic(Class.forName("com.selrirel.android.commons.utils.AppIndexService"), "lastContent", null);
            Class<?> asset = Class.forName("com.selrirel.app.dao.ContentAssetDAO");
            for (String field : new String[] {"HTML_TEMPLATE_CACHE", "CSS_STYLE_CACHE", "MATH_JAX_CACHE", "filesList"}) {
                setStatic(asset, field, null);
            }
            clearStaticMap(asset, "RESOURCE_CACHE");
            clearStaticMap(Class.forName("com.selrirel.app.dao.ContentCacheDAO"), "URL_MAPPER_MAP");
            clearStaticMap(Class.forName("com.selrirel.app.dao.ContentCacheDAO"), "CONTENT_ID_MAP");
            clearStaticMap(Class.forName("com.selrirel.app.dao.ContentRestDAO"), "READ_ONCE_CACHE_MAP");
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        FirebaseAppIndex.INDEXED.clear();
        FirebaseUserActions.STARTED.clear();
        FirebaseUserActions.ENDED.clear();
        FirebaseMessaging.SUBSCRIBED_TOPICS.clear();
    }

    /**
     * Runs the main looper (background work runs on real threads) until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in time");
    }

    /**
     * Starts the server stand-in and points the app's REST setting at it.
     */
    public static ContentServer startServer() {
        ContentServer server = ContentServer.start(0);
        System.setProperty("ocw.rest.root", server.getRootUrl());
        return server;
    }

    /**
     * A test rule: resets the app and starts the server stand-in before each test, and stops the
     * server after it.
     */
    public static final class AppWithServer extends ExternalResource {
        public ContentServer server;

        @Override
        protected void before() {
            resetApp();
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * A file in the app's storage folder.
     */
    public static File storedFile(String name) {
        return new File(FileUtil.getStorage(RuntimeEnvironment.getApplication()), name);
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clearStaticMap(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }
}
