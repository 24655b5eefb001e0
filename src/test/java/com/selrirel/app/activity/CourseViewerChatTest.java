/*
 * Robolectric tests of the reader's question threads. The first open fetches threads from the
 * server and writes them to chat-message-cache.json, and a threadsCacheTimer in user-data.json
 * decides whether a later open reads only that file or reads it and then fetches again. The other
 * tests cover three things: every row laid out once the list is scrolled to; posting questions and
 * replies through the ask panel, with its empty, offline, sign-in and server-down branches; and
 * dropping a token the server no longer knows. TestSupport.resetApp is called between opens that
 * must read what was stored.
 */
package com.selrirel.app.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrirel.app.TestSupport;
import com.selrirel.app.model.chat.ChatMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static com.selrirel.app.TestSupport.read;
import static com.selrirel.app.TestSupport.storedFile;
import static com.selrirel.app.TestSupport.write;
import static org.robolectric.Shadows.shadowOf;

/** Question threads on the reader. */
public class CourseViewerChatTest extends AbstractChatTest {

    @Test
    public void threadsComeFromTheServerAreCachedAndShownWithReplies() throws Exception {
        openReader();
        // The timer is written once the first fetch has run, so waiting on it means the cache file
        // exists before it is read below.
        TestSupport.idleUntil(CourseViewerChatTest::threadsTimerStored);
        File cache = storedFile("chat-message-cache.json");
        assertTrue(read(cache).contains(ROOT_ID) && read(cache).contains("Is there a summary"));

        // A second open within the cache window; the list holds both threads, the first with three
        // replies and the second with none.
        CourseViewerActivity_ reader = openReader();
        assertEquals(2, list(reader).getAdapter().getItemCount());
        View first = row(reader, 0);
        assertEquals("Does chapter two build on the ideas of chapter one?", text(first, R.id.messageTextView));
        assertEquals("Check all 3 replies...", text(first, R.id.replyListCount));
        ViewGroup replies = (ViewGroup) first.findViewById(R.id.replyListLL);
        assertEquals(3, replies.getChildCount()); // the last two replies above the reply input
        // Child 1 of replyListLL is the later of the two replies shown, and the two getChildAt(1)
        // steps below it reach its text view, so this line depends on the reply row's layout.
        assertEquals("The key terms cards help with that.", ((TextView) ((ViewGroup) ((ViewGroup) replies.getChildAt(1)).getChildAt(1)).getChildAt(1)).getText());
        assertEquals(View.GONE, row(reader, 1).findViewById(R.id.replyListCount).getVisibility());
        // a row bound to the thread with replies and then to the one without keeps none of them
        RecyclerView.Adapter adapter = list(reader).getAdapter();
        // A fresh holder bound first to the thread with replies and then to the one without must
        // end with only the reply input, which shows that binding clears the reply views left by
        // the previous thread.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list(reader), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.replyListLL)).getChildCount());

        // within 15 minutes the file is used and the server is not asked
        write(cache, read(cache).replace("Does chapter two", "Cached: does chapter two"));
        TestSupport.resetApp();
        reader = openReader();
        assertEquals("Cached: does chapter two build on the ideas of chapter one?", text(row(reader, 0), R.id.messageTextView));
        // The prefix survives, so no fetch rewrote the file.
        assertTrue(read(cache).contains("Cached: "));

        // later the file is still shown first, but the server is asked and the file replaced
        File userData = storedFile("user-data.json");
        // The regex keeps the key and colon as group 1 and swaps the first number after them for
        // now minus 900000 ms (15 × 60000), so the stored timer is 15 minutes old.
        write(userData, read(userData).replaceFirst("(\"threadsCacheTimer\"\\s*:\\s*)\\d+", "$1" + (System.currentTimeMillis() - 15 * 60000L)));
        TestSupport.resetApp();
        reader = openReader();
        assertEquals("Cached: does chapter two build on the ideas of chapter one?", text(row(reader, 0), R.id.messageTextView));
        // The prefix is gone, so the server's copy replaced the file after the cached one was
        // displayed.
        assertFalse(read(cache).contains("Cached: "));
    }

    /** Native graphics measures text as a device does, so the rows have their real heights. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyThreadIsLaidOutOnTheFirstVisitOnceScrolledToAndOnTheNext() throws Exception {
        CourseViewerActivity_ reader = openReader();
        // Before any scroll no row view is attached to the list.
        assertEquals(0, list(reader).getChildCount());

        // scrolled down to the thread list, as a frame on a device dispatches it
        ScrollView page = (ScrollView) reader.findViewById(R.id.course_page_scroll_view);
        // Scrolls the page so the thread container's top sits at the top of the scroll view.
        page.scrollTo(0, reader.findViewById(R.id.insider_chat_list_LL).getTop());
        // dispatchOnScrollChanged is hidden in ViewTreeObserver, so reflection fires the scroll
        // listeners that a device frame would run after scrollTo.
        ReflectionHelpers.callInstanceMethod(page.getViewTreeObserver(), "dispatchOnScrollChanged");
        settle();
        // Checked after the scroll, then on a fresh reader that is never scrolled, which must lay
        // out every thread at once.
        assertAllThreadsLaidOut(reader);
        assertAllThreadsLaidOut(openReader());
    }

    @Test
    public void askTypeSignInAndSendPostsMessagesAndReplies() throws Exception {
        CourseViewerActivity_ reader = openReaderWithThreads();
        View fab = reader.findViewById(R.id.fab);
        View send = reader.findViewById(R.id.sendButton);
        EditText input = (EditText) reader.findViewById(R.id.messageEditText);
        fab.performClick();
        // The fab shows the ask panel and becomes INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ask_question_LL).getVisibility());
        assertEquals(View.INVISIBLE, fab.getVisibility());
        // The send button follows the input: enabled with one character, disabled again when
        // empty.
        input.setText("W");
        assertTrue(send.isEnabled());
        input.setText("");
        assertFalse(send.isEnabled());

        // Three spaces count as empty, so the text is trimmed before the check.
        typeAndSend(reader, "   ");
        assertEquals("Empty Message!", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the reader refuse the send with the offline toast; the saved
        // NetworkInfo is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeAndSend(reader, "Where do the sources come from?");
        assertEquals("No Internet Access! You've to be online to join the discussion.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Neither rejected send reached sign-in, so the empty and offline checks come before it.
        assertNull(signInDialog(reader));

        // The input still holds the question; the first send asks for an account, and only the
        // second, after signing in, posts.
        send.performClick();
        settle();
        pickAccount(reader, account("Jane Q Reader", "token-jane"));
        send.performClick();
        settle();
        assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        // Posting adds a third thread, which the server keeps at index 2, after the two it already
        // had.
        assertEquals(3, list(reader).getAdapter().getItemCount());
        ChatMessage posted = serverThreads().get(2);
        assertEquals("Where do the sources come from?", posted.messageContent);
        assertEquals("Jane Q Reader", posted.userName);

        View second = row(reader, 1);
        ((EditText) second.findViewById(R.id.replyEditText)).setText("From the archive.");
        second.findViewById(R.id.sendReplyBtn).performClick();
        settle();
        assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
        List<ChatMessage> replies = serverThreads().get(1).replyList;
        assertEquals("From the archive.", replies.get(0).messageContent);
        // The row now holds the new reply plus the reply input, against one child for a thread
        // with no replies.
        assertEquals(2, ((ViewGroup) row(reader, 1).findViewById(R.id.replyListLL)).getChildCount());

        server.stop(); // unreachable: the error is shown and the text kept for a retry
        typeAndSend(reader, "Anyone?");
        assertEquals("Technical Error", ShadowToast.getTextOfLatestToast());
        assertEquals("Anyone?", input.getText().toString());
        // A new server is started and kept in the field, so a server is running again when the
        // test ends.
        server = TestSupport.startServer();
    }

    @Test
    public void tokenTheServerNeverSawIsClearedAndSignInAskedAgain() throws Exception {
        CourseViewerActivity_ reader = openReader();
        // The menu item opens the same ask panel as the fab.
        shadowOf(reader).clickMenuItem(R.id.open_chat_menu_option);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ask_question_LL).getVisibility());
        typeAndSend(reader, "Hello");
        pickAccount(reader, account("Jane Q Reader", "token-jane"));

        server.stop(); // the restarted server no longer knows the token
        server = TestSupport.startServer();
        TestSupport.resetApp();
        reader = openReader();
        typeAndSend(reader, "Hello");
        // The send with the unknown token clears the stored token and brings the sign-in dialog
        // back instead of posting.
        assertNull(storedToken());
        assertNotNull(signInDialog(reader));
        // The server still has its two threads, so neither Hello was posted.
        assertEquals(2, serverThreads().size());
    }

    /**
     * Equal item and child counts mean every thread has an attached row, not only those on screen;
     * rows are then matched to the server's threads in order by message text.
     */
    private void assertAllThreadsLaidOut(CourseViewerActivity_ reader) throws Exception {
        List<ChatMessage> onServer = serverThreads();
        RecyclerView threads = list(reader);
        assertEquals(onServer.size(), threads.getAdapter().getItemCount());
        assertEquals(onServer.size(), threads.getChildCount());
        for (int i = 0; i < onServer.size(); i++) {
            assertEquals(onServer.get(i).messageContent, text(row(reader, i), R.id.messageTextView));
        }
    }

    /** The first fetch has restarted the threads cache timer in the stored user data. */
    private static boolean threadsTimerStored() {
        // Runs inside idleUntil's polling, so a failed read returns false and lets the wait go on
        // instead of ending the test.
        try {
            return storedUserData().getThreadsCacheTimer() > 0;
        } catch (IOException ex) {
            return false; // not written yet
        }
    }
}
