package com.selrirel.app.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.selrirel.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.google.firebase.appindexing.FirebaseUserActions.ENDED;
import static com.google.firebase.appindexing.FirebaseUserActions.STARTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's app promotions; each page shown is indexed once and its view action
 * started and ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionAndIndexingTest {

    private static final String PAGE_1 = "/history/course/the-unbundled-chapter";
    /**
     * PAGE_1 is a prefix of PAGE_2, so the indexing test shows the file is matched on the full
     * path, not on a prefix.
     */
    private static final String PAGE_2 = PAGE_1 + "?page=1";
    private static final String SITE = "https://www.learning-site.example";

    @Rule
    public final TestSupport.AppWithServer app = new TestSupport.AppWithServer();

    @Test
    public void promotionPagerShowsEachAppAndOpensItsStorePage() {
        CourseViewerActivity_ reader = ShareTest.openReader().get();
        // The poster counts the promoted apps, two here.
        assertEquals("More free courses (2)",
                ((TextView) reader.findViewById(R.id.app_promotion_poster_tv)).getText().toString());
        ViewPager pager = (ViewPager) reader.findViewById(R.id.app_promotion_pager);
        // The pager's pages appear only after the looper runs, so the test waits for both.
        TestSupport.idleUntil(() -> pager.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.app_title_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("Reading Old Maps: A Sample Course", "Life in River Towns: A Sample Course"), titles);

        pager.getChildAt(0).performClick();
        Intent store = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent carries the promoted app's package name as the id parameter.
        assertEquals("market://details?id=com.selrirel.app.course.col20001", store.getDataString());

        // no app handles market://, a browser handles the web page
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.selrirel.app.course.col20002"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // A browser is registered for this exact web intent only, so the fallback must build the
        // same URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        pager.getChildAt(1).performClick();
        assertEquals(web.getDataString(), shadowOf(reader).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachPageIndexedOnceAndItsViewActionStartedAndEnded() throws Exception {
        // an earlier run indexed only the second page, whose URL extends the first page's
        File indexedFile = TestSupport.storedFile("app-indexed-uri.txt");
        // Seeds the file as if an earlier run had indexed only PAGE_2.
        TestSupport.write(indexedFile, PAGE_2 + "\n");
        ActivityController<CourseViewerActivity_> controller = ShareTest.openReader();
        CourseViewerActivity_ reader = controller.get();
        // A second line means PAGE_1 was appended; the order PAGE_2, PAGE_1 shows the seeded line
        // was kept.
        TestSupport.idleUntil(() -> readLines(indexedFile).size() == 2);
        assertEquals(Arrays.asList(PAGE_2, PAGE_1), readLines(indexedFile));
        // Index 0 is PAGE_1 because PAGE_2, already in the file, is not indexed again; its name
        // carries the page number as (1/2).
        Indexable page1 = FirebaseAppIndex.INDEXED.get(0);
        assertEquals("The Unbundled Chapter (1/2)", page1.name);
        assertEquals(SITE + PAGE_1, page1.url);
        assertEquals(urls(PAGE_1), actionUrls(STARTED));

        ShareTest.showPage(reader, R.id.next_page_btn, "Page 2 / 2");
        ShareTest.showPage(reader, R.id.previous_page_btn, "Page 1 / 2");
        // Visiting PAGE_2 and returning to PAGE_1 adds nothing to the index or to the file.
        assertEquals(1, FirebaseAppIndex.INDEXED.size());
        assertEquals(2, readLines(indexedFile).size());
        // Each page change ends the current view action before starting the next, so after two
        // moves three have started and two have ended, with PAGE_1 still open.
        assertEquals(urls(PAGE_1, PAGE_2, PAGE_1), actionUrls(STARTED));
        assertEquals(urls(PAGE_1, PAGE_2), actionUrls(ENDED));

        controller.pause().stop();
        // Stopping the reader ends the open PAGE_1 action.
        assertEquals(urls(PAGE_1, PAGE_2, PAGE_1), actionUrls(ENDED));
    }

    /**
     * Turns IOException into an unchecked exception so the helper can run inside the idleUntil
     * lambda.
     */
    private static List<String> readLines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Prefixes SITE to each path in order, giving the full URLs the reader records.
     */
    private static List<String> urls(String... paths) {
        List<String> out = new ArrayList<>();
        for (String path : paths) {
            out.add(SITE + path);
        }
        return out;
    }

    /**
     * Keeps the actions' order, so the comparisons also check the sequence of starts and ends.
     */
    private static List<String> actionUrls(List<Action> actions) {
        List<String> out = new ArrayList<>();
        for (Action action : actions) {
            out.add(action.url);
        }
        return out;
    }
}
