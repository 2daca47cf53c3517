package com.renlenor.mybuilder.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.data.remote.ContactDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts database: table merged_contacts holds the device's contacts as the sync reads them
 * (by their device id, _id) and what the backend holds of them. ContactsContentProvider serves it.
 */
public class ContactsDbHelper extends SQLiteOpenHelper {

    public static final String TABLE = "merged_contacts";
    public static final String ID = "_id";
    public static final String NAME = "display_name";
    public static final String PHONES = "phones";
    public static final String EMAILS = "emails";
    public static final String UPDATED = "updated";
    public static final String API_ID = "api_contact_id";
    public static final String API_PHONES = "api_phones";
    public static final String API_EMAILS = "api_emails";

    private static final Gson GSON = new Gson();
    private static ContactsDbHelper instance;

    private final Context context;

    private ContactsDbHelper(Context context) {
        super(context, "contacts.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY, " + NAME + " TEXT, "
                + PHONES + " TEXT, " + EMAILS + " TEXT, " + UPDATED + " INTEGER NOT NULL DEFAULT 0, "
                + API_ID + " INTEGER NOT NULL DEFAULT 0, " + API_PHONES + " TEXT, " + API_EMAILS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database of this application (again, when the application is another one). */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) instance.close();
            instance = new ContactsDbHelper(app);
        }
    }

    public static synchronized ContactsDbHelper getDatabase() {
        if (instance == null) init(App.getInstance());
        return instance;
    }

    /** The contact with this device id, or null. */
    @Nullable
    public static ContactDetail getContactById(String id) {
        List<ContactDetail> contacts = getContacts(ID + " = ?", new String[]{id});
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    /** The contact with this backend id, or null. */
    @Nullable
    public static ContactDetail getContactByApiId(String apiId) {
        List<ContactDetail> contacts = getContacts(API_ID + " = ?", new String[]{apiId});
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    /** The contacts the backend has no id for that were stored since this time (ms). */
    public static List<ContactDetail> getNewContacts(long since) {
        return getContacts(API_ID + " = 0 AND " + UPDATED + " >= ?", new String[]{String.valueOf(since)});
    }

    /** Stores the contact with what the backend holds of it, through the provider. */
    public static void saveContact(ContactDetail contact) {
        ContentValues values = deviceValues(contact);
        values.put(API_ID, contact.getApiContactId());
        values.put(API_PHONES, GSON.toJson(contact.getApiPhoneNumbers()));
        values.put(API_EMAILS, GSON.toJson(contact.getApiEmailAddresses()));
        getDatabase().context.getContentResolver().insert(ContactsContentProvider.PEOPLE_CONTENT_URI, values);
    }

    /** The columns the device's contact fills (the sync's rows keep the backend's columns). */
    public static ContentValues deviceValues(ContactDetail contact) {
        ContentValues values = new ContentValues();
        values.put(ID, contact.getId());
        values.put(NAME, contact.getFullName());
        values.put(PHONES, GSON.toJson(contact.getOnlyPhoneNumbers()));
        values.put(EMAILS, GSON.toJson(contact.getOnlyEmails()));
        values.put(UPDATED, contact.getUpdated());
        return values;
    }

    private static List<ContactDetail> getContacts(String selection, String[] args) {
        List<ContactDetail> contacts = new ArrayList<>();
        try (Cursor c = getDatabase().getReadableDatabase().query(TABLE, null, selection, args, null, null, ID)) {
            while (c.moveToNext()) {
                contacts.add(new ContactDetail(
                        c.getString(c.getColumnIndexOrThrow(ID)),
                        c.getString(c.getColumnIndexOrThrow(NAME)),
                        list(c.getString(c.getColumnIndexOrThrow(PHONES))),
                        list(c.getString(c.getColumnIndexOrThrow(EMAILS))),
                        c.getLong(c.getColumnIndexOrThrow(UPDATED)),
                        c.getLong(c.getColumnIndexOrThrow(API_ID)),
                        map(c.getString(c.getColumnIndexOrThrow(API_PHONES))),
                        map(c.getString(c.getColumnIndexOrThrow(API_EMAILS)))));
            }
        }
        return contacts;
    }

    private static List<String> list(String json) {
        return json == null ? new ArrayList<>() : Arrays.asList(GSON.fromJson(json, String[].class));
    }

    private static Map<String, String> map(String json) {
        return json == null ? new HashMap<>()
                : GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }
}
