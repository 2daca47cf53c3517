/*
 * Drives ContactsContentProvider through the application's ContentResolver: insert, bulk insert,
 * query, update and delete on the people table URI, and on item URIs that end in a row id under
 * both the people and the local-people paths.
 */
package com.renlenor.mybuilder.data.database;

import static com.renlenor.mybuilder.data.database.ContactsContentProvider.PEOPLE_CONTENT_URI;
import static com.renlenor.mybuilder.data.database.ContactsContentProvider.PEOPLE_LOCAL_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a row with the two columns the tests use, ID and NAME.
     */
    private static ContentValues row(long id, String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsDbHelper.ID, id);
        values.put(ContactsDbHelper.NAME, name);
        return values;
    }

    /**
     * Returns the names of the rows at the URI in ID order, joined by commas; no rows give "".
     */
    private String names(Uri uri) {
        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(uri, null, null, null, ContactsDbHelper.ID)) {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow(ContactsDbHelper.NAME)));
        }
        return String.join(",", names);
    }

    @Test
    public void storesContactsAndTellsObservers() {
        Uri ann = resolver.insert(PEOPLE_CONTENT_URI, row(7, "Ann"));
        // Insert answers with the table URI plus the new row's id and notifies observers of that
        // URI.
        assertEquals(Uri.withAppendedPath(PEOPLE_CONTENT_URI, "7"), ann);
        assertEquals(ann, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals("Ann", ContactsDbHelper.getContactById("7").getFullName());
        // An id with no row yields null rather than an exception.
        assertNull(ContactsDbHelper.getContactById("8"));
    }

    @Test
    public void bulkInsertCountsAndItemUrisActOnOneRow() {
        resolver.insert(PEOPLE_CONTENT_URI, row(1, "Ann"));
        // The count is 3 even though id 1 already existed; that row ends up with the new name, so
        // it was replaced rather than kept.
        assertEquals(3, resolver.bulkInsert(PEOPLE_CONTENT_URI, new ContentValues[]{row(1, "Anna"), row(2, "Bob"), row(3, "Cy")}));
        assertEquals("Anna,Bob,Cy", names(PEOPLE_CONTENT_URI));
        assertEquals("Bob", names(Uri.withAppendedPath(PEOPLE_CONTENT_URI, "2")));
        // The local path reaches the same rows as the main path.
        assertEquals("Cy", names(Uri.withAppendedPath(PEOPLE_LOCAL_CONTENT_URI, "3")));

        assertEquals(1, resolver.update(Uri.withAppendedPath(PEOPLE_CONTENT_URI, "2"), row(2, "Bobby"), null, null));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(PEOPLE_LOCAL_CONTENT_URI, "1"), null, null));
        // After the update and the delete of id 1, only the names of ids 2 and 3 remain, and both
        // end in y, so both match and the table ends empty.
        assertEquals(2, resolver.delete(PEOPLE_CONTENT_URI, ContactsDbHelper.NAME + " LIKE ?", new String[]{"%y"}));
        assertEquals("", names(PEOPLE_CONTENT_URI));
    }

    @Test
    public void itemUrisKeepACallersOrSelectionToTheirRow() {
        resolver.bulkInsert(PEOPLE_CONTENT_URI, new ContentValues[]{row(1, "Ann"), row(2, "Bob"), row(3, "Cy")});
        Uri bob = Uri.withAppendedPath(PEOPLE_CONTENT_URI, "2");
        String either = ContactsDbHelper.NAME + " = ? OR " + ContactsDbHelper.NAME + " = ?";
        String[] annOrBob = {"Ann", "Bob"};
        // The item URI narrows the caller's selection to row 2: the selection alone matches ids 1
        // and 2, yet one row comes back, and the update and delete below each touch only one row.
        try (Cursor c = resolver.query(bob, null, either, annOrBob, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues name = new ContentValues();
        name.put(ContactsDbHelper.NAME, "Bob");
        assertEquals(1, resolver.update(bob, name, either, annOrBob));
        assertEquals(1, resolver.delete(bob, either, annOrBob));
        assertEquals("Ann,Cy", names(PEOPLE_CONTENT_URI));
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherUrisAreRefused() {
        // Insert accepts only the table URI; an item URI raises IllegalArgumentException.
        resolver.insert(Uri.withAppendedPath(PEOPLE_CONTENT_URI, "1"), row(1, "Ann"));
    }
}
