/*
 * Base for the chat tests. Before each test it resets the app's statics, signs out of
 * FirebaseAuth, routes AndroidAnnotations background tasks through a counting thread pool and
 * starts the content server. After each test it stops the server and restores the default
 * executor. settle() relies on that counter, so the helpers that act on the UI call it before
 * returning. The sign-in helpers drive the dialog and feed the account picker's result by hand,
 * and serverThreads reads back over HTTP what the server stored.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.selrirel.app.TestSupport;
import com.selrirel.app.dao.UserData;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.utils.JsonUtil;
import com.selrirel.stubs.server.ContentServer;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the chat tests: the server stand-in, signed-out start, background work that is
 * counted so that settle() knows when it is done, the account picker's answer, the server's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AbstractChatTest {
    static final String ROOT_ID = "5e1f0c2a9b3d4e6f8a7b6c5d4e3f2a10";
    /**
     * Counts background tasks that have been submitted but not finished. It is static, so it is
     * shared by every test in the class, and it returns to zero only when every submitted task has
     * run.
     */
    private static final AtomicInteger PENDING = new AtomicInteger();
    /**
     * A cached pool hands each task a thread at once, so tasks that wait on one another can run
     * side by side.
     */
    private static final ExecutorService THREADS = Executors.newCachedThreadPool();
    ContentServer server;

    @Before
    public void startSignedOut() {
        TestSupport.resetApp();
        FirebaseAuth.getInstance().signOut();
        // The increment happens on the submitting thread before the hand-off, so settle() cannot
        // see zero between submission and start. The decrement sits in finally, so a task that
        // throws still counts down.
        BackgroundExecutor.setExecutor(task -> {
            PENDING.incrementAndGet();
            THREADS.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
        // Restoring the default executor keeps later test classes off this counting pool.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** Runs the main looper until no background work is left and nothing is queued on it. */
    static void settle() {
        // Both parts are checked on every round of idleUntil, because work on either side can post
        // more work to the other.
        TestSupport.idleUntil(() -> PENDING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    static CourseViewerActivity_ openReader() {
        // Opens the reader on module m10002, with the id carried in COURSE_ID_EXTRA.
        return open(CourseViewerActivity_.class, new Intent().putExtra("COURSE_ID_EXTRA", "m10002"));
    }

    /** The first visit fetches the threads in the background; the next one shows them. */
    static CourseViewerActivity_ openReaderWithThreads() {
        // The first reader is discarded; only the second, built after the threads were fetched, is
        // returned.
        openReader();
        return openReader();
    }

    static void typeAndSend(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.messageEditText)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        settle();
    }

    static SignInDialog signInDialog(AbstractChatActivity activity) {
        return (SignInDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_sign_in");
    }

    /** Taps Sign in in the open dialog; the account picker (the host's part) answers with the result. */
    static void pickAccount(AbstractChatActivity activity, Intent result) {
        answerPicker(activity, result);
        settle();
    }

    /** As pickAccount, but the sign-in work that follows the answer is left queued. */
    static void answerPicker(AbstractChatActivity activity, Intent result) {
        // The tap must start an activity for result with the Google sign-in action. A null result
        // is reported as RESULT_CANCELED and any other intent as RESULT_OK with that intent as
        // data.
        signInDialog(activity).getView().findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    static Intent account(String name, String idToken) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-" + idToken)
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, idToken + "@mail.example")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, idToken);
    }

    static UserData storedUserData() throws IOException {
        // Reads user-data.json from the app's storage folder and fails with an exception if the
        // app has not written it yet.
        return JsonUtil.readValue(UserData.class, TestSupport.storedFile("user-data.json"));
    }

    static String storedToken() throws Exception {
        return storedUserData().getUserToken();
    }

    List<ChatMessage> serverThreads() throws Exception {
        // The \A delimiter makes next() return the whole response as one string. The path always
        // asks for the col11740 topic.
        try (Scanner in = new Scanner(new URL(server.getRootUrl() + "messaging/topic/threads/col11740").openStream(), "UTF-8")) {
            return JsonUtil.readList(ChatMessage[].class, in.useDelimiter("\\A").next());
        }
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.messageRecyclerView);
    }

    static View row(Activity activity, int position) {
        // findViewByPosition returns null for a position that is not currently laid out.
        return list(activity).getLayoutManager().findViewByPosition(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
