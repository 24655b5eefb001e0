/*
 * Robolectric tests of sharing. On each of three screens the share menu item starts a chooser for
 * result, and the reader raises a share prompt on a page view once enough page views are recorded.
 * Page views are counted from FirebaseAnalytics log lines, which is how openReader and showPage
 * know a page's background work has ended. addPageViews writes extra views straight into the
 * stored user data. Pressing OK shares and records the prompt, while Cancel only logs, so the
 * prompt is due again on the next page.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selrirel.app.TestSupport;
import com.selrirel.app.dao.ConfigData;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.dao.UserData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share menu item of the chapter list, the reader and the thread screen, and the share
 * prompt the reader shows on a page view when user data and config data say it is due.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Expected both as the prompt's message and as the shared EXTRA_TEXT.
     */
    static final String INVITE = "Enjoying Course Reader? Share it with your friends!";

    @Rule
    public final TestSupport.AppWithServer app = new TestSupport.AppWithServer();

    @Test
    public void shareMenuItemStartsChooserForResultOnEachScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Activity[] screens = {
            Robolectric.buildActivity(CourseCollections_.class).setup().get(),
            openReader().get(),
            Robolectric.buildActivity(ChatActivity_.class,
                    new Intent(app, ChatActivity_.class).putExtra("MESSAGE_ID_EXTRA", "5e1f0c2a9b3d4e6f8a7b6c5d4e3f2a10")).setup().get()};
        // Each screen must start the chooser and log the result under its own class name.
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(R.id.share_menu_option);
            assertShareChooser(screen);
        }
    }

    @Test
    public void duePromptOkSharesAndRecordsUntilBothIntervalsPass() throws Exception {
        // Eleven extra page views make the prompt due on the reader's first page view.
        UserData userData = addPageViews(11);
        CourseViewerActivity_ reader = openReader().get();
        AlertDialog prompt = awaitPrompt(1);
        assertEquals(INVITE, ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        press(prompt, BUTTON_POSITIVE);
        assertShareChooser(reader);
        // The stored user data records when the prompt was answered and on which global page.
        JSONObject saved = new JSONObject(TestSupport.read(TestSupport.storedFile("user-data.json")));
        assertTrue(saved.getLong("lastSharePromptTime") > 0);
        assertEquals(saved.getInt("globalPageIndex"), saved.getInt("lastSharePromptPage"));

        // neither interval has passed
        showPage(reader, R.id.next_page_btn, "Page 2 / 2");
        // the page interval has passed, the hour interval has not
        addPageViews(20);
        showPage(reader, R.id.previous_page_btn, "Page 1 / 2");
        // Still one dialog after both moves, so the hour interval held the prompt back on the
        // second.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With the hour interval at zero, getIsSharePromptTime on the user data read at the start
        // reports the prompt due.
        ConfigData noHours = new ConfigData();
        noHours.shareHourInterval = 0;
        assertTrue(userData.getIsSharePromptTime(noHours));
    }

    @Test
    public void duePromptCancelOnlyLogsSoItIsDueAgain() throws Exception {
        addPageViews(11);
        CourseViewerActivity_ reader = openReader().get();
        press(awaitPrompt(1), BUTTON_NEGATIVE);

        // Cancel starts no chooser.
        assertNull(shadowOf(reader).getNextStartedActivityForResult());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("share-dialog { item_id=cancel }")));
        // Nothing was recorded, so the next page view shows a second prompt.
        showPage(reader, R.id.next_page_btn, "Page 2 / 2");
        awaitPrompt(2);
    }

    /**
     * The reader on m10004, a two-page module the app fetches from the server stand-in.
     */
    static ActivityController<CourseViewerActivity_> openReader() {
        ActivityController<CourseViewerActivity_> controller = Robolectric.buildActivity(CourseViewerActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseViewerActivity_.class)
                        .putExtra("COURSE_ID_EXTRA", "m10004")).setup();
        // Waits for the first page-view event as well as the counter, so the opening page's
        // background work is done.
        awaitPageView(controller.get(), 1, "Page 1 / 2");
        return controller;
    }

    static void showPage(CourseViewerActivity_ reader, int button, String counter) {
        // The count before the click is the baseline; waiting for one more view, from 1 to 2 for
        // example, keeps an unchanged counter text from passing.
        long views = pageViews();
        reader.findViewById(button).performClick();
        awaitPageView(reader, views + 1, counter);
    }

    /**
     * Until the page shows and its background work has ended with the page-view event.
     */
    private static void awaitPageView(Activity reader, long views, String counter) {
        TestSupport.idleUntil(() -> pageViews() == views
                && counter.equals(((TextView) reader.findViewById(R.id.page_counter_tv)).getText().toString()));
    }

    private static long pageViews() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("logEvent view_content_page ")).count();
    }

    private static UserData addPageViews(int count) {
        // The gateway singleton reads and saves the stored user data; the views are recorded on
        // the read copy and saved once.
        ContentGateWay_ gateWay = ContentGateWay_.getInstance_(RuntimeEnvironment.getApplication());
        UserData userData = gateWay.readUserData();
        for (int i = 0; i < count; i++) {
            userData.recordNewPageView();
        }
        gateWay.saveUserData(userData);
        return userData;
    }

    private static AlertDialog awaitPrompt(int shown) {
        // Waits until exactly that many dialogs have been shown; the latest must be an AlertDialog
        // or the cast fails.
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() == shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void press(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        // Idles the main looper so work posted by the click handler runs before the dismissal is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    private static void assertShareChooser(Activity screen) {
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The chooser must be started with request code 1 and wrap an ACTION_SEND whose text is
        // INVITE.
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(INVITE, send.getStringExtra(Intent.EXTRA_TEXT));

        // Feeds back RESULT_OK, which is -1, so the screen's log line under its simple class name
        // must read "-> share result: -1".
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        String tag = screen.getClass().getSimpleName();
        assertTrue(tag, ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("-> share result: -1")));
    }
}
