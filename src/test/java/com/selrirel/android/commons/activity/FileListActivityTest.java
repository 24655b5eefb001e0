/*
 * Drives FileListActivity_ through Robolectric over a fixed set of files and checks the rows it
 * shows, folder navigation, toasts for empty entries, and which viewer each file type opens with
 * what content. The helpers rows, tap and text read and click the list as a user would, idling the
 * main looper so posted updates have landed before each check.
 */
package com.selrirel.android.commons.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrirel.app.TestSupport;
import com.selrirel.app.activity.R;
import com.selrirel.app.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file browser as the host starts it (an explicit intent to FileListActivity_), over files the
 * test writes into the app's storage folder, and the two viewers it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    private File storage;

    @Before
    public void setUp() throws IOException {
        // Starts each test from reset app state, then writes two folders and four files into the
        // app's storage folder.
        TestSupport.resetApp();
        storage = FileUtil.getStorage(RuntimeEnvironment.getApplication());
        // names chosen so that files sort before folders by name: only "folders first" puts them after
        new File(storage, "docs").mkdirs();
        TestSupport.write(new File(storage, "docs/inner.txt"), "inside");
        new File(storage, "empty").mkdirs();
        TestSupport.write(new File(storage, "blank.txt"), "");
        TestSupport.write(new File(storage, "data.json"), "{\"title\":\"Sample\",\"meta\":{\"pages\":2,\"lang\":\"en\"},\"note\":null}");
        TestSupport.write(new File(storage, "notes.txt"), "first text");
    }

    @Test
    public void listsStorageFoldersFirstOpensFoldersAndToastsEmptyEntries() {
        FileListActivity_ list = startFileList();
        // Rows read name | size: a folder gives its entry count (docs holds one file) and a file
        // its length, so the JSON is 61 characters and "first text" is 10; the two dot rows lead,
        // then folders, then files, each by name.
        String[] root = {"...", "..", "docs | 1", "empty | 0", "blank.txt | 0", "data.json | 61", "notes.txt | 10"};
        assertArrayEquals(root, rows(list));

        tap(list, "docs | 1");
        assertArrayEquals(new String[] {"...", "..", "inner.txt | 6"}, rows(list));
        // From inside docs, both ".." and "..." lead back to the storage root here.
        tap(list, "..");
        assertArrayEquals(root, rows(list));
        tap(list, "docs | 1");
        tap(list, "...");
        assertArrayEquals(root, rows(list));

        // An empty folder is not opened: a toast names its path and the list stays at the root.
        tap(list, "empty | 0");
        assertEquals("Empty Folder:" + new File(storage, "empty"), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(root, rows(list));

        tap(list, "blank.txt | 0");
        assertEquals("Empty File:" + new File(storage, "blank.txt"), ShadowToast.getTextOfLatestToast());
        // An empty file starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertArrayEquals(root, rows(list));
        // the list still answers taps after the empty entries
        tap(list, "docs | 1");
        assertArrayEquals(new String[] {"...", "..", "inner.txt | 6"}, rows(list));
    }

    @Test
    public void jsonFileOpensTheJsonViewerWithItsTables() {
        FileListActivity_ list = startFileList();
        tap(list, "data.json | 61");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(JsonViewerActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the Object[] written by startActivity(Class, Object[]): the file name
        // first, then the File itself.
        assertArrayEquals(new Object[] {"data.json", new File(storage, "data.json")},
                (Object[]) next.getSerializableExtra("COMMON_INTENT_HOLDER_KEY"));

        JsonViewerActivity viewer = Robolectric.buildActivity(JsonViewerActivity.class, next).setup().get();
        assertEquals("data.json", text(viewer.findViewById(R.id.pageBannerTV)));
        // Keys appear sorted, the nested object's members follow after a separator, and the last
        // row is the compact source text without quotes.
        assertEquals(Arrays.asList("meta={2}", "note=null", "title=Sample", "|", "lang=en", "pages=2", "|",
                "{title:Sample,meta:{pages:2,lang:en},note:null}"), shown(viewer));

        // the button renders with the flag, then flips it: the second press leaves the null out
        viewer.findViewById(R.id.fab).performClick();
        // After the first press the trailing source text is gone while the key rows stay the same.
        assertEquals(Arrays.asList("meta={2}", "note=null", "title=Sample", "|", "lang=en", "pages=2", "|"), shown(viewer));
        viewer.findViewById(R.id.fab).performClick();
        assertEquals(Arrays.asList("meta={2}", "title=Sample", "|", "lang=en", "pages=2", "|"), shown(viewer));
    }

    /**
     * Flattens the viewer's main screen: a LinearLayout row becomes key=value from its first two
     * children, a bare TextView its text, and any other child "|".
     */
    private static List<String> shown(JsonViewerActivity viewer) {
        ViewGroup screen = viewer.findViewById(R.id.mainScreen);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            if (child instanceof LinearLayout) {
                ViewGroup row = (ViewGroup) child;
                shown.add(text(row.getChildAt(0)) + "=" + text(row.getChildAt(1)));
            } else if (child instanceof TextView) {
                shown.add(text(child));
            } else {
                shown.add("|");
            }
        }
        return shown;
    }

    @Test
    public void otherFileOpensTheSimpleViewerWhoseRefreshRereadsIt() throws IOException {
        FileListActivity_ list = startFileList();
        tap(list, "notes.txt | 10");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SimpleViewerActivity.class.getName(), next.getComponent().getClassName());

        SimpleViewerActivity viewer = Robolectric.buildActivity(SimpleViewerActivity.class, next).setup().get();
        assertEquals("notes.txt", text(viewer.findViewById(R.id.pageBannerTV)));
        assertEquals("first text", text(viewer.findViewById(R.id.pageContentTV)));

        // Rewrites the file behind the open viewer; the button press has to reread it for the new
        // text to appear.
        TestSupport.write(new File(storage, "notes.txt"), "changed\nsince");
        viewer.findViewById(R.id.fab).performClick();
        assertEquals("changed\nsince", text(viewer.findViewById(R.id.pageContentTV)));
    }

    private FileListActivity_ startFileList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity_.class);
        // setup drives create, start and resume, so the list is on screen before the first check.
        return Robolectric.buildActivity(FileListActivity_.class, intent).setup().get();
    }

    /** The rows the list view shows on screen. */
    private static String[] rows(FileListActivity_ list) {
        // Idling the main looper first runs posted work, so adapter changes from a previous tap
        // are on screen.
        shadowOf(Looper.getMainLooper()).idle();
        ListView view = (ListView) list.findViewById(R.id.base_list_view);
        // Every row must be laid out, or child indexes would stop matching adapter positions and
        // tap would click the wrong view.
        assertEquals("all rows on screen", view.getAdapter().getCount(), view.getChildCount());
        String[] rows = new String[view.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = text(view.getChildAt(i));
        }
        return rows;
    }

    private static void tap(FileListActivity_ list, String row) {
        // A row's index among the children serves as its adapter position, which rows guarantees
        // by requiring all rows on screen.
        int position = Arrays.asList(rows(list)).indexOf(row);
        assertTrue("no row " + row, position >= 0);
        ListView view = (ListView) list.findViewById(R.id.base_list_view);
        // Passes the child view, its position and the adapter's id, as a real click would.
        view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
        // Lets the click's follow-up work, such as reloading the list, finish before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        // A view that is not a TextView throws ClassCastException, which fails the test.
        return ((TextView) view).getText().toString();
    }

}
