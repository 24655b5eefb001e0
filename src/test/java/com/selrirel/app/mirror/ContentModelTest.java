/*
 * Checks model rules with no UI. The collection read from the bundled JSON asset numbers each
 * added chapter, can walk up to an ancestor of a given type, and survives Java serialization. A
 * permalink joins its path, page and anchor. Authors and chat messages keep equality, hashing and
 * ordering consistent, and a service response reports errors only when it carries an error
 * message.
 */
package com.selrirel.app.mirror;

import com.selrirel.app.model.base.PermalinkMap;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.model.ocw.OcwAuthor;
import com.selrirel.app.rest.ServiceResponse;
import com.selrirel.app.utils.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of the course model and messages: ids, links, lookups, equality and order. */
@RunWith(RobolectricTestRunner.class)
public class ContentModelTest {

    @Test
    public void collectionTreeGivesEachChapterItsOwnIdAndFindsAncestorsByType() throws Exception {
        // This is the same asset file the app bundles, so the expected ids and author follow from
        // its content.
        OcwCollection collection = JsonUtil.readValue(OcwCollection.class, new FileInputStream("src/main/assets/course/collection.json"));
        OcwSubCollection first = new OcwSubCollection("Chapter A", 1, collection);
        OcwSubCollection second = new OcwSubCollection("Chapter B", 1, collection);
        collection.addChild(first);
        collection.addChild(second);
        // Both chapters are built with the same number 1 yet get consecutive ids, so the id
        // follows the order in which they were created or added, not that argument.
        assertEquals("col11740-chapter-03", first.getContentId());
        assertEquals("col11740-chapter-04", second.getContentId());

        // getParent starts at the node itself, so asking a chapter for a type it already is
        // returns the chapter and not an ancestor.
        assertSame(second, second.getParent(OcwContainer.class));
        // Asking for the collection type walks up to the root collection given to the constructor.
        assertSame(collection, second.getParent(OcwCollection.class));

        // a copy made by Java serialization still has its author
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(collection);
        OcwCollection copy = (OcwCollection) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The author is compared through its display name from the asset, so an author that is
        // lost or cannot be written during serialization fails here.
        assertEquals("OpenStax College", copy.getAuthor().getUserDisplayName());
    }

    @Test
    public void linkWithoutBaseKeepsItsPathBeforePageAndAnchor() {
        PermalinkMap link = new PermalinkMap();
        link.setPermalinkStr("dating-a-record");
        link.setLinkPage(2);
        link.setAnchor("top");
        // Page 2 and anchor "top" give the path, then "?page=2", then "#top", with nothing in
        // front because no base is set.
        assertEquals("dating-a-record?page=2#top", link.getFullLink());
    }

    @Test
    public void equalityHashAndOrderAgree() {
        HashSet<OcwAuthor> authors = new HashSet<>(Arrays.asList(
                new OcwAuthor("Jane", "Doe", null, "a"), new OcwAuthor("jane", "doe", null, "b")));
        // The two authors differ only in letter case and the last argument, yet the set keeps one,
        // so equals and hashCode ignore both.
        assertEquals(1, authors.size());

        OcwAuthor untitled = new OcwAuthor(null, null, null, "c");
        OcwAuthor alsoUntitled = new OcwAuthor("", "", null, "d");
        // Null names and empty names compare as 0 in both directions, so neither one sorts first.
        assertEquals(0, untitled.compareTo(alsoUntitled));
        assertEquals(0, alsoUntitled.compareTo(untitled));

        ChatMessage undated = new ChatMessage("first", null);
        ChatMessage alsoUndated = new ChatMessage("second", null);
        // Two messages without a date also give 0 both ways, which keeps compareTo symmetric for
        // the null case.
        assertEquals(0, undated.compareTo(alsoUndated));
        assertEquals(0, alsoUndated.compareTo(undated));
    }

    @Test
    public void responseHasErrorsOnlyWithAnErrorMessage() {
        // A response built from a user error message reports errors, while a freshly built
        // response does not.
        assertTrue(ServiceResponse.userErrorMsg("Invalid token").getHasErrors());
        assertFalse(new ServiceResponse().getHasErrors());
    }
}
