/*
 * Drives ContactsSyncService and ContactsJobSyncService under Robolectric against fake device
 * contacts and a local backend, whose received contacts appear as files under a temporary
 * directory. DeviceContacts serves rows that each test adds with contact(). The sync helpers start
 * the service with a sync type and wait until it stops itself, and the tests then check the local
 * database through ContactsDbHelper and the backend's files. The backend directory is shared by
 * all tests in the class, so each test first clears api/contacts.
 */
package com.renlenor.mybuilder.data.services;

import static com.renlenor.mybuilder.data.services.ContactsSyncService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.database.ContactsDbHelper;
import com.renlenor.mybuilder.data.database.ContactsJobSyncService;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.remote.ContactDetail;
import com.renlenor.mybuilder.features.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

    /**
     * The MIME types put in the mimetype column; a contact's phone and email are separate rows
     * sharing one contact_id.
     */
    private static final String PHONE = Phone.CONTENT_ITEM_TYPE, EMAIL = Email.CONTENT_ITEM_TYPE;
    /**
     * Created once per class and handed to StandIn.start; tests read what the backend stored under
     * it.
     */
    private static File data;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's contacts, as rows of ContactsContract.Data. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static so contact() can fill the rows read by the provider instance that Robolectric
         * creates; deviceContacts clears it before each test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns all rows whatever the URI, projection or selection, and the
            // column order must match the array built in contact().
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "mimetype", "data1", "contact_last_updated_timestamp"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        data = Files.createTempDirectory("contacts").toFile();
        StandIn.start(data);
    }

    @Before
    public void deviceContacts() {
        // Removes what the backend stored in earlier tests so sentCount starts at 0. Files go
        // first because a directory must be empty to delete, and if a test left api/contacts as a
        // plain file, the delete below removes it.
        File sent = new File(data, "api/contacts");
        if (sent.isDirectory()) for (File f : sent.listFiles()) f.delete();
        sent.delete();
        DeviceContacts.rows.clear();
        contact(1, "Ann", PHONE, "555-0101", 1000);
        contact(1, "Ann", EMAIL, "ann@example.org", 1000);
        contact(2, "Bob", PHONE, "555-0102", 2000);
        // Registers the provider under the contacts authority, so the service's reads of
        // ContactsContract URIs land on DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static void contact(long id, String name, String kind, String address, long updated) {
        DeviceContacts.rows.add(new Object[]{id, name, kind, address, updated});
    }

    /** Runs the service until the sync stops it, then destroys it; its looper thread ends. */
    private void sync(Intent intent) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        ServiceController<ContactsSyncService> controller = Robolectric.buildService(ContactsSyncService.class, intent).create().startCommand(0, 1);
        StandIn.await(() -> shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Threads alive before the start are skipped; only a new thread named
        // ServiceStartArguments is joined, so a service thread cannot run on into the next test,
        // and the test fails if it outlives five seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (before.contains(thread) || !thread.getName().equals("ServiceStartArguments")) continue;
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    private void sync(int type) throws InterruptedException {
        sync(new Intent(app, ContactsSyncService.class).putExtra(SYNC_TYPE, type));
    }

    private boolean syncCompleted() {
        return app.getSharedPreferences(AppConfigManager.PREFERENCES, 0).getBoolean("sync_completed", false);
    }

    private int sentCount() {
        String[] sent = new File(data, "api/contacts").list();
        // list() is null when the directory is missing, which counts as nothing sent.
        return sent == null ? 0 : sent.length;
    }

    @Test
    public void appStartsTheSyncAndContactsReachTheBackend() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity leaves a pending job under JOB_UPDATE_ID whose extras ask for
        // SYNC_API_SINCE_LAST_DATE.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(JOB_UPDATE_ID);
        assertEquals(SYNC_API_SINCE_LAST_DATE, job.getExtras().getInt(SYNC_TYPE));

        // MainActivity also starts ContactsSyncService; running that start fills the local
        // database, so Ann's email row is stored.
        sync(shadowOf(app).getNextStartedService());
        assertEquals(Arrays.asList("ann@example.org"), ContactsDbHelper.getContactById("1").getOnlyEmails());

        // SYNC_SELECT sends the stored contacts as one file each, two for Ann and Bob, named by
        // the API id each receives, and sets sync_completed.
        sync(SYNC_SELECT);
        assertTrue(syncCompleted());
        assertEquals(2, sentCount());
        ContactDetail ann = ContactsDbHelper.getContactById("1");
        // Ann's phone is stored under the key phone1.
        assertEquals("555-0101", ann.getApiPhoneNumbers().get("phone1"));
        assertTrue(new File(data, "api/contacts/" + ann.getApiContactId() + ".json").isFile());
    }

    @Test
    public void quickSyncAddsOnlyNewContactsLongSyncAll() throws Exception {
        // A first quick sync stores contacts 1 and 2; then Bob gets an email row and contact 3
        // appears, both with the later timestamp 3000.
        sync(SYNC_ALL_QUICK);
        contact(2, "Bob", EMAIL, "bob@example.org", 3000);
        contact(3, "Cy", PHONE, "555-0103", 3000);

        // A second quick sync adds the new contact 3 but leaves the known contact 2 without its
        // new email.
        sync(SYNC_ALL_QUICK);
        assertTrue(ContactsDbHelper.getContactById("2").getOnlyEmails().isEmpty());
        assertEquals("Cy", ContactsDbHelper.getContactById("3").getFullName());

        // A long sync rereads all contacts, so Bob's email is stored.
        sync(SYNC_ALL_LONG);
        assertEquals(Arrays.asList("bob@example.org"), ContactsDbHelper.getContactById("2").getOnlyEmails());
    }

    /** Runs the pending job 99124 as JobScheduler would, until the API sync is done. */
    private void runJob() {
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(JOB_UPDATE_ID);
        ContactsJobSyncService service = Robolectric.buildService(ContactsJobSyncService.class).create().get();
        // onStartJob returning true means the work goes on after it returns; the wait below ends
        // when the service calls jobFinished.
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null)));
        StandIn.await(() -> shadowOf(service).getIsJobFinished());
        assertTrue(syncCompleted());
    }

    @Test
    public void contactAddedWhileTheAppIsClosedIsSentByTheNextJob() throws Exception {
        // The app opens and closes and its started service still runs; contact 5 is then added
        // while no activity is open.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        sync(shadowOf(app).getNextStartedService());
        contact(5, "Ulla Berg", PHONE, "555-0105", 1000);
        // This job sends only Ann and Bob.
        runJob();
        assertEquals(2, sentCount());

        // Reopening the app runs a new contacts sync, after which the next job sends Ulla under
        // her API id.
        Robolectric.buildActivity(MainActivity.class).setup();
        sync(shadowOf(app).getNextStartedService());
        runJob();
        long ulla = ContactsDbHelper.getContactById("5").getApiContactId();
        assertTrue(new File(data, "api/contacts/" + ulla + ".json").isFile());
        // A further job sends nothing new, so the count stays at three.
        runJob();
        assertEquals(3, sentCount());
    }

    @Test
    public void failedApiSyncKeepsContactsNewAndTheSyncUndone() throws Exception {
        sync(SYNC_ALL_QUICK);
        // Making api/contacts a plain file, with its parent created first, leaves the backend
        // unable to store contacts, so the send fails.
        new File(data, "api").mkdirs();
        new File(data, "api/contacts").createNewFile();

        sync(SYNC_SELECT);
        // After the failure sync_completed stays false and Ann keeps API id 0.
        assertFalse(syncCompleted());
        assertEquals(0, ContactsDbHelper.getContactById("1").getApiContactId());
    }
}
