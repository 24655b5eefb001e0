/*
 * Checks the app's storage helpers against real files in the Robolectric app's storage. readList
 * gathers the JSON files under a storage folder by name prefix, subfolders included, newest first.
 * The descending comparator puts files ahead of folders, cleanupDuplicates removes the sent copy
 * of a file also kept in the folder itself, and the ascending comparator orders files by
 * last-modified time.
 */
package com.selrirel.app.utils;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the app's stored JSON files: listing by prefix, sorting, and the event folders. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * The Robolectric application, whose storage every helper here writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readListFindsTheFilesWrittenUnderThePrefixNewestFirstAlsoInSubfolders() throws Exception {
        File events = FileUtil.getStorage(context, "events");
        File sent = new File(events, "sent");
        // mkdirs returns true only if it created the folder, so the folder must not exist
        // beforehand.
        assertTrue(sent.mkdirs());
        FileUtil.writeJsonCore(Collections.singletonMap("n", 1), new File(events, "event-2026.01.01-10.00.00.json"));
        FileUtil.writeJsonCore(Collections.singletonMap("n", 2), new File(events, "event-2026.01.02-10.00.00.json"));
        FileUtil.writeJsonCore(Collections.singletonMap("n", 3), new File(sent, "event-2026.01.03-10.00.00.json"));
        // This file has another prefix and must not be read.
        FileUtil.writeJsonCore(Collections.singletonMap("n", 4), new File(events, "other-2026.01.04-10.00.00.json"));

        // Asks for at most 10 entries with the "event-" prefix from the events folder, each read
        // as a Map.
        List<Map> beans = FileUtil.readList(context, "events", Map.class, "event-", 10);
        // Three match, two in events and one in sent, so subfolders are searched and the
        // other-prefixed file is left out.
        assertEquals(3, beans.size());
        // Newest first: the file in the subfolder, written last and carrying the latest name,
        // comes first.
        assertEquals(3, beans.get(0).get("n"));
        assertEquals(2, beans.get(1).get("n"));
        assertEquals(1, beans.get(2).get("n"));

        // files come before folders, whichever of the two is compared first
        FileUtil.DescendingDateComparator comparator = new FileUtil.DescendingDateComparator();
        File file = new File(events, "event-2026.01.01-10.00.00.json");
        // Both orders are checked, so a file sorts ahead of a folder whichever side it is on.
        assertTrue(comparator.compare(file, sent) < 0);
        assertTrue(comparator.compare(sent, file) > 0);
    }

    @Test
    public void cleanupDuplicatesWorksBeforeEveryFolderExists() throws Exception {
        File events = FileUtil.getStorage(context, "events");
        File sent = new File(events, "sent");
        assertTrue(sent.mkdirs());
        FileUtil.writeJsonCore(Collections.singletonMap("n", 1), new File(events, "a.json"));
        FileUtil.writeJsonCore(Collections.singletonMap("n", 1), new File(sent, "a.json"));
        FileUtil.cleanupDuplicates(events); // no "failed" or "fatal" folder yet
        // The copy in events is kept and only the one in sent is removed.
        assertTrue(new File(events, "a.json").exists());
        assertFalse(new File(sent, "a.json").exists());
    }

    @Test
    public void olderFileSortsFirstAlsoMonthsApart() throws Exception {
        File old = new File(FileUtil.getStorage(context), "old.txt");
        File recent = new File(FileUtil.getStorage(context), "recent.txt");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Moves the old file back by 90 days of 86400000 ms each. The long literals keep the
        // product from overflowing int.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 90L * 86400000L));
        FileUtil.AscendingDateComparator comparator = new FileUtil.AscendingDateComparator();
        // The older file sorts first and the reverse compare is positive, so a gap of months,
        // large in milliseconds, still gives the right sign.
        assertTrue(comparator.compare(old, recent) < 0);
        assertTrue(comparator.compare(recent, old) > 0);
    }
}
