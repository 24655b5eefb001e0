/*
 * Robolectric tests of reader and chapter-list work that goes to the content server, each checking
 * both the server's answer and what is kept on the device for later. A module only the server
 * holds is fetched when the next chapter is opened and stored as m10004.json. An unknown deep link
 * is looked up by URI and recorded in uri-content-id-mapper.txt. Stale stored template and CSS
 * files are passed over for bundled ones until fresh copies arrive. Several tests stop the server
 * and call TestSupport.resetApp to show the stored files alone are enough; html reads the reader's
 * WebView through Robolectric's shadow.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrirel.app.TestSupport;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selrirel.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that reach the content server: the chapter only the server holds, deep links and the
 * refresh of the page template and CSS.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerContentTest {

    private static final String SITE = "https://www.learning-site.example";

    @Rule
    public final TestSupport.AppWithServer app = new TestSupport.AppWithServer();

    @Test
    public void nextChapterFetchesTheUnbundledModuleAndKeepsIt() throws Exception {
        // m10003 opens without the server, as the next test shows; its next chapter, m10004, must
        // come from the server.
        CourseViewerActivity_ reader = openReader(new Intent().putExtra("COURSE_ID_EXTRA", "m10003"));
        showsAfter(reader, R.id.next_chapter_btn, "This module is not in the app");
        assertTrue(html(reader).contains("The Unbundled Chapter"));
        // The fetched module is written to its own JSON file named by content id.
        assertTrue(TestSupport.read(TestSupport.storedFile("m10004.json")).contains("\"contentId\": \"m10004\""));

        // Kept as a file: with the server gone the stored module still opens.
        app.server.stop();
        TestSupport.resetApp();
        // Opened by id with the server stopped, so the content can only come from that file.
        CourseViewerActivity_ again = openReader(new Intent().putExtra("COURSE_ID_EXTRA", "m10004"));
        assertTrue(html(again).contains("This module is not in the app"));
    }

    @Test
    public void nextChapterWithoutServerShowsTheAppsMessage() {
        app.server.stop();
        CourseViewerActivity_ reader = openReader(new Intent().putExtra("COURSE_ID_EXTRA", "m10003"));
        reader.findViewById(R.id.next_chapter_btn).performClick();
        idleUntil(() -> "Sorry! Couldn't read this chapter's contents".equals(ShadowToast.getTextOfLatestToast()));
        // On a failed fetch the reader stays on m10003 and writes no file.
        assertTrue(html(reader).contains("Market Towns and Their Roads"));
        assertFalse(TestSupport.storedFile("m10004.json").exists());
    }

    @Test
    public void readerDeepLinks() throws Exception {
        // A bundled page: the app's own link of the multiple choice question, page 2 of m10002.
        CourseViewerActivity_ reader = openReader(view("/history/mcq/how-historians-use-sources?page=2"));
        assertEquals("Which of these is a primary source for a medieval market town?",
                ((TextView) reader.findViewById(R.id.mcq_question_text_tv)).getText().toString());

        // The site's quiz link of a module that has no quizzes opens the module's first page.
        reader = openReader(view("/mcq/question/market-towns-and-their-roads"));
        assertTrue(html(reader).contains("Market Towns and Their Roads"));

        // A link the app does not know: found on the server by uri, shown and remembered.
        String link = SITE + "/history/course/the-unbundled-chapter";
        reader = openReader(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(html(reader).contains("This module is not in the app"));
        // The mapping is one line per link: the full URL and the content id, separated by a comma.
        assertTrue(TestSupport.read(TestSupport.storedFile("uri-content-id-mapper.txt")).contains(link + ",m10004\n"));

        // Remembered: the next start finds it without the server.
        app.server.stop();
        TestSupport.resetApp();
        // After resetApp with the server stopped, the link resolves only through the mapper file.
        reader = openReader(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(html(reader).contains("This module is not in the app"));

        // A link nobody knows: the app's message, and back to the chapter list.
        CourseViewerActivity_ lost = Robolectric.buildActivity(CourseViewerActivity_.class,
                view("/history/course/no-such-page")).setup().get();
        idleUntil(lost::isFinishing);
        idleUntil(() -> "Sorry! Couldn't read this chapter's contents".equals(ShadowToast.getTextOfLatestToast()));
        // Once it finishes, the reader starts CourseCollections_, the chapter list.
        assertEquals(CourseCollections_.class.getName(),
                shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chapterListDeepLinks() {
        CourseCollections_ list = Robolectric.buildActivity(CourseCollections_.class,
                view("/history/textbook/a-sample-course")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // texts flattens every TextView in the list, so chapter titles can be searched once the
        // rows are filled.
        idleUntil(() -> texts(rows).contains("Markets and Roads"));
        assertTrue(texts(rows).contains("Reading the Past"));
        // A known course shows no error toast.
        assertEquals(0, ShadowToast.shownToastCount());

        Robolectric.buildActivity(CourseCollections_.class, view("/history/textbook/no-such-course")).setup();
        // An unknown course gives the chapter list's own message, which differs from the reader's.
        idleUntil(() -> "Sorry! Couldn't extract the target contents".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageTemplateAndStyleAreRefreshedFromTheServer() throws Exception {
        // Stored copies older than a day are not used and get replaced.
        for (String name : new String[] {"course-page-template-v2.html", "course-page-style.css"}) {
            File old = TestSupport.storedFile(name);
            TestSupport.write(old, "old copy %s");
            // Backdated by two days (172800000 ms), past the one-day limit; the assert fails if
            // the file system ignores setLastModified.
            assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * 86400000L));
        }
        CourseViewerActivity_ reader = openReader(new Intent().putExtra("COURSE_ID_EXTRA", "m10003"));
        // The first page is built from the bundled copies, neither the stale files nor the
        // server's.
        assertTrue(html(reader).contains("<!-- template: bundled -->"));
        assertTrue(html(reader).contains("/* style: bundled */"));

        // Once the server's resources have arrived the next page uses them, and they are stored.
        idleUntil(() -> fetched().containsKey("course-page-template-v2.html") && fetched().containsKey("course-page-style.css"));
        // The next page render takes the resources from that map.
        showsAfter(reader, R.id.next_page_btn, "Page 2 / 2");
        assertTrue(html(reader).contains("<!-- template: server -->"));
        assertTrue(html(reader).contains("/* style: server */"));
        // They also replace the stored files, whose new timestamps let the next start use them.
        assertTrue(TestSupport.read(TestSupport.storedFile("course-page-template-v2.html")).contains("<!-- template: server -->"));
        assertTrue(TestSupport.read(TestSupport.storedFile("course-page-style.css")).contains("/* style: server */"));

        // The next start reads the stored copies, even without the server.
        app.server.stop();
        TestSupport.resetApp();
        reader = openReader(new Intent().putExtra("COURSE_ID_EXTRA", "m10003"));
        assertTrue(html(reader).contains("<!-- template: server -->"));
    }

    private static Intent view(String path) {
        // Builds a VIEW intent for a path on SITE, as a deep link arrives.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + path));
    }

    private static CourseViewerActivity_ openReader(Intent intent) {
        CourseViewerActivity_ reader = Robolectric.buildActivity(CourseViewerActivity_.class, intent).setup().get();
        // A question page is shown in native views instead of the WebView, so either sign counts
        // as the reader having opened.
        idleUntil(() -> html(reader) != null || reader.findViewById(R.id.insider_mcq_question).isShown());
        return reader;
    }

    private static void showsAfter(Activity reader, int button, String text) {
        String before = html(reader);
        reader.findViewById(button).performClick();
        // html != before compares references, so any later loadDataWithBaseURL counts as new even
        // with equal text; contains(text) then confirms the expected page.
        idleUntil(() -> html(reader) != before && html(reader).contains(text));
    }

    private static String html(Activity reader) {
        WebView webView = (WebView) reader.findViewById(R.id.course_contents_wv);
        // Null until the WebView's first loadDataWithBaseURL; after that, the data of the last
        // such call.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** What the background resource fetch has brought and the next page will take. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> fetched() {
        try {
            // READ_ONCE_CACHE_MAP is a non-public static field, so it is read by reflection with
            // setAccessible and get(null); any reflection failure becomes unchecked so the helper
            // works in idleUntil lambdas.
            java.lang.reflect.Field field = Class.forName("com.selrirel.app.dao.ContentRestDAO")
                    .getDeclaredField("READ_ONCE_CACHE_MAP");
            field.setAccessible(true);
            return (Map<String, String>) field.get(null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A depth-first walk that appends each TextView's text and a newline: a group holding
     * TextViews "A" and "B" gives "A\nB\n", so a contains check covers every nested row.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
