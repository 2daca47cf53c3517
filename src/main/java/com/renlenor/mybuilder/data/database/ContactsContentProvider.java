/*
 * Exposes one SQLite table, merged_contacts, through a content provider under a single authority.
 * A static UriMatcher maps the people collection URI and two numeric-id forms to codes. query,
 * update and delete turn an id URI into an extra _id condition ANDed onto the caller's selection,
 * while insert and bulkInsert accept only the collection URI. Each write notifies the content
 * resolver, so cursors registered with setNotificationUri are told to refresh. The database helper
 * is fetched once in onCreate and shared by every operation.
 */
package com.renlenor.mybuilder.data.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class ContactsContentProvider extends ContentProvider{

    private static final String AUTHORITY = "renlenor.purebiz";
    private static final String PEOPLE_PATH = "people";
    private static final String LOCAL_PATH = "local";

    public static final Uri PEOPLE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PEOPLE_PATH);
    public static final Uri PEOPLE_LOCAL_CONTENT_URI = Uri.withAppendedPath(PEOPLE_CONTENT_URI, LOCAL_PATH);

    /**
     * MIME types returned by getType for the collection and for a single row, built as
     * vnd.<authority>.<path> on the standard cursor dir and item base types.
     */
    private static final String PEOPLE_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd" + "." + AUTHORITY + "." + PEOPLE_PATH;
    private static final String PEOPLE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd" + "." + AUTHORITY + "." + PEOPLE_PATH;

    private static final UriMatcher URI_MATCHER;
    private static final int URI_PEOPLE = 1;
    private static final int URI_PEOPLE_ID = 2;
    private static final int URI_PEOPLE_LOCAL_ID = 3;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, PEOPLE_PATH, URI_PEOPLE);
        // The # wildcard matches only a numeric segment. The id later read with getLastPathSegment
        // is therefore made of digits when it is concatenated into a selection.
        URI_MATCHER.addURI(AUTHORITY, PEOPLE_PATH + "/#", URI_PEOPLE_ID);
        // people/local/<id> has its own code, but query, update and delete treat it exactly like
        // people/<id>.
        URI_MATCHER.addURI(AUTHORITY, PEOPLE_PATH + "/" + LOCAL_PATH + "/#", URI_PEOPLE_LOCAL_ID);
    }

    private ContactsDbHelper mDatabase;

    public ContactsContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // The helper has to be initialised with the context before getDatabase is called.
        // Returning true reports that the provider loaded.
        ContactsDbHelper.init(getContext());
        mDatabase = ContactsDbHelper.getDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case URI_PEOPLE:
                return PEOPLE_CONTENT_TYPE;
            case URI_PEOPLE_ID:
                return PEOPLE_CONTENT_ITEM_TYPE;
            default:
                // Any URI not matched above, including people/local/<id>, yields null.
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI is accepted; an id URI throws here.
        if (URI_MATCHER.match(uri) != URI_PEOPLE)
            throw new IllegalArgumentException("Wrong URI: " + uri);
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // With CONFLICT_REPLACE, a row whose key already exists is deleted and replaced by the new
        // values, not merged with them.
        long rowId = db.insertWithOnConflict("merged_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Uri newUri = ContentUris.withAppendedId(PEOPLE_CONTENT_URI, rowId);
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Counts rows that were either inserted, or rejected on insert and then updated by _id.
        int result = 0;
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        if (URI_MATCHER.match(uri) == URI_PEOPLE) {
            // One transaction wraps the whole loop, so a large batch commits once. An exception on
            // any row rolls the entire batch back.
            db.beginTransaction();
            try {
                for (ContentValues contentValues : values) {
                    // CONFLICT_IGNORE returns -1 when the key already exists, and the update by
                    // _id then turns that case into an upsert that changes only the given columns.
                    // Example: values with an existing _id and a new name give -1 from the insert,
                    // then 1 from the update, so rowId becomes 0 and the row is counted.
                    long rowId = db.insertWithOnConflict("merged_contacts", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);

                    if (rowId == -1 && db.update("merged_contacts", contentValues, "_id = ?", new String[]{contentValues.getAsString("_id")}) > 0) {
                        rowId = 0;
                    }

                    if (rowId != -1) {
                        result++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // A single change notification is sent for the whole batch, on the collection URI
            // rather than one per row.
            if (getContext() != null)
                getContext().getContentResolver().notifyChange(uri, null);
        } else {
            // Other URIs go to the base ContentProvider, which calls insert once per value. insert
            // throws for any URI but the collection.
            return super.bulkInsert(uri, values);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_PEOPLE:
                break;
            case URI_PEOPLE_ID:
            case URI_PEOPLE_LOCAL_ID:
                id = uri.getLastPathSegment();
                // Example: people/7 with selection "name = ?" becomes "(name = ?) AND (_id = 7)".
                // The parentheses stop an OR inside the caller's selection from bypassing the id
                // check.
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id;
                } else {
                    selection = "(" + selection + ") AND (_id = " + id + ")";
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        Cursor cursor = db.query("merged_contacts", projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets this cursor observe the notifyChange calls made by the
        // write methods.
        if (getContext() != null && cursor != null)
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        String id = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_PEOPLE:
                break;
            case URI_PEOPLE_ID:
            case URI_PEOPLE_LOCAL_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id;
                } else {
                    selection = "(" + selection + ") AND (_id = " + id + ")";
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // With CONFLICT_IGNORE, a row whose update would violate a constraint is skipped. result
        // counts only the rows actually changed.
        result = db.updateWithOnConflict("merged_contacts", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        String id = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_PEOPLE:
                break;
            case URI_PEOPLE_ID:
            case URI_PEOPLE_LOCAL_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id;
                } else {
                    // Example: people/5 with selection "a = 1 OR b = 2" becomes "(a = 1 OR b = 2)
                    // AND _id = 5".
                    selection = "(" + selection + ") AND _id = " + id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // Returns the number of rows removed. The notification below is sent even when that number
        // is zero.
        result = db.delete("merged_contacts", selection, selectionArgs);
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }
}
