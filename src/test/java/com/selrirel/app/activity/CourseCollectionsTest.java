/*
 * Drives CourseCollections_, and the drawer of both it and the reader, through their views against
 * the content server. The AppWithServer rule resets the app and starts the server around each
 * test. Helpers find views by their shown text and climb to a clickable parent. They wait with
 * idleUntil for the RecyclerView rows or the table of contents to load, and advance the looper
 * clock so the drawer's slide finishes. The tests check which activity and extras a tap starts,
 * and that back first closes the drawer or leaves a chapter before it finishes the activity.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrirel.app.TestSupport;
import com.selrirel.app.dao.TableOfContentsService_;
import com.selrirel.app.utils.LangUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chapter list and its drawer through CourseCollections_ as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCollectionsTest {

    /**
     * Row titles as the list shows them: a number, a space, then the title. The preface has no
     * number, so its row starts with a space.
     */
    private static final List<String> TOP_ROWS = Arrays.asList(" Preface", "1 Reading the Past", "2 Markets and Roads");
    private static final List<String> CHAPTER_2_ROWS = Arrays.asList("2.1 Market Towns and Their Roads", "2.2 The Unbundled Chapter");

    @Rule
    public final TestSupport.AppWithServer app = new TestSupport.AppWithServer();

    @Test
    public void chapterListDrillsIntoChaptersOpensModulesAndFillsTheDrawerWithUnits() {
        CourseCollections_ list = start(new Intent());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        awaitRows(rows, TOP_ROWS);

        // initializeMenu: the units other than the preface, in their own group; a tap toasts the title
        NavigationView nav = (NavigationView) list.findViewById(R.id.nav_view);
        // The menu fills in the background, so the test waits until exactly two items are in group
        // 1000 before reading their titles.
        TestSupport.idleUntil(() -> titles(nav.getMenu(), 1000).size() == 2);
        assertEquals(Arrays.asList("Reading the Past", "Markets and Roads"), titles(nav.getMenu(), 1000));
        DrawerLayout drawer = openDrawer(list);
        click(nav, "Markets and Roads");
        TestSupport.idleUntil(() -> "Markets and Roads".equals(ShadowToast.getTextOfLatestToast()));
        // A unit tap only shows a toast and must start no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        // Lets the drawer's slide finish before rows under it are tapped.
        settle(drawer);

        click(rows, " Preface");
        assertReaderStarted(shadowOf(list).getNextStartedActivity(), "m10001");

        click(rows, "2 Markets and Roads");
        awaitRows(rows, CHAPTER_2_ROWS);
        click(rows, "2.1 Market Towns and Their Roads");
        assertReaderStarted(shadowOf(list).getNextStartedActivity(), "m10003");

        // The first back press returns from chapter 2 to the top rows without finishing; only the
        // second one finishes.
        list.onBackPressed();
        awaitRows(rows, TOP_ROWS);
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void drawerListsTheTableOfContentsOpensAnEntryAndBackClosesIt() {
        // the reader, opened straight (as by a link or a notification), has the drawer too
        Intent module = new Intent().putExtra("COURSE_ID_EXTRA", "m10002");
        // visible() attaches the views, which find() needs because it accepts only views where
        // isShown() is true.
        CourseViewerActivity_ list = Robolectric.buildActivity(CourseViewerActivity_.class, module).setup().visible().get();
        openDrawer(list);
        Menu menu = ((NavigationView) list.findViewById(R.id.nav_view)).getMenu();
        // Group 1 holds the course title followed by the top-level table of contents entries, in
        // menu order.
        assertEquals(Arrays.asList("A Sample Course", "Preface", "1 Reading the Past", "2 Markets and Roads"), titles(menu, 1));

        click(list.findViewById(R.id.nav_view), "2 Markets and Roads");
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseCollections_.class.getName(), entry.getComponent().getClassName());
        assertEquals("col11740-chapter-02", entry.getStringExtra(CourseCollections_.COLLECTION_ID_EXTRA));

        CourseCollections_ chapter = start(entry);
        RecyclerView rows = (RecyclerView) chapter.findViewById(R.id.recycler_view);
        awaitRows(rows, CHAPTER_2_ROWS);
        DrawerLayout drawer = openDrawer(chapter);
        // With the drawer open, back only closes it: the activity keeps running and the chapter
        // rows are unchanged.
        chapter.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(chapter.isFinishing());
        assertEquals(CHAPTER_2_ROWS, rowTexts(rows));
    }

    private static CourseCollections_ start(Intent intent) {
        return Robolectric.buildActivity(CourseCollections_.class, intent).setup().visible().get();
    }

    private static void assertReaderStarted(Intent intent, String moduleId) {
        assertEquals(CourseViewerActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(moduleId, intent.getStringExtra("COURSE_ID_EXTRA"));
    }

    /**
     * Opens the drawer as a user does, with the toolbar's navigation button, once the table of
     * contents is built.
     */
    private static DrawerLayout openDrawer(AppCompatActivity activity) {
        // Waits for a non-empty table of contents so the drawer has its entries before it is
        // opened.
        TestSupport.idleUntil(() -> LangUtil.sizeOf(TableOfContentsService_.getInstance_(activity).getToc()) > 0);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is how the navigation button is
        // reached without a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /**
     * Lets the drawer's slide finish: the clock moves on and the frame's computeScroll runs.
     */
    private static void settle(DrawerLayout drawer) {
        // idleFor moves the clock on by one second and runs the delayed messages. computeScroll
        // then applies the slide's final position, and idle() runs anything that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the items whose group id matches, in menu order. For example, group 1 gives the
     * course and chapter entries, while group 1000 gives only the units.
     */
    private static List<String> titles(Menu menu, int group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                out.add(menu.getItem(i).getTitle().toString());
            }
        }
        return out;
    }

    private static void awaitRows(RecyclerView rows, List<String> expected) {
        TestSupport.idleUntil(() -> expected.equals(rowTexts(rows)));
    }

    /**
     * Reads only the rows currently attached to the RecyclerView, so the list reflects what is on
     * screen.
     */
    private static List<String> rowTexts(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.list_item_title)).getText().toString());
        }
        return out;
    }

    /**
     * Taps the view showing exactly this text (or its nearest clickable parent).
     */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched view to the first ancestor with a click listener, so a tap on a
        // row's title reaches the row itself.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // Fails if no matching view was found, no ancestor is clickable, or performClick reports
        // that nothing handled the click.
        assertTrue("no clickable view shows " + text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Returns the first match in depth-first order. isShown() excludes views that are hidden
        // directly or through a parent.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
