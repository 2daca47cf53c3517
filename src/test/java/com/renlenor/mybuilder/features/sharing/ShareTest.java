/*
 * Tests ShareActivity, which finds a contact's email address or phone number, confirms it in a
 * dialog, adds the contact on the backend when needed, and hands the link to an email or SMS app
 * through a chooser. Contacts are saved in ContactsDbHelper before each share. StandIn serves a
 * copy of the "tools" data made by ToolsTest, shared by all tests in the class, so stored()
 * compares counts rather than expecting exact numbers.
 */
package com.renlenor.mybuilder.features.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.database.ContactsDbHelper;
import com.renlenor.mybuilder.data.remote.ContactDetail;
import com.renlenor.mybuilder.features.asset_detail.AssetDetailActivity;
import com.renlenor.mybuilder.features.people_feed.ContactsActivity;
import com.renlenor.mybuilder.features.view_all.ToolsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Shares of an asset by email and SMS, to a contact, against the stand-in's data of test resources "tools". */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The asset's share link; the email text and the SMS body must equal it exactly.
     */
    private static final String LINK = "https://share.example.org/s/spring-video";
    private static File data;

    @BeforeClass
    public static void backend() throws Exception {
        data = ToolsTest.backendData();
        StandIn.start(data);
    }

    /**
     * The tests use an apiId of 0 for a contact not yet on the backend; after a failed add it
     * stays 0.
     */
    private static void contact(String id, String name, List<String> phones, List<String> emails, long apiId, Map<String, String> apiPhones) {
        ContactsDbHelper.saveContact(new ContactDetail(id, name, phones, emails, 0, apiId, apiPhones, Map.of()));
    }

    /** How many contacts the stand-in holds. */
    private static int stored() {
        // list gives null when the path is missing or is not a directory, which counts as no
        // contacts.
        String[] contacts = new File(data, "api/contacts").list();
        return contacts == null ? 0 : contacts.length;
    }

    /** Starts the share as a screen does (the asset "spring-video"), and opens the ShareActivity it starts. */
    private static ShareActivity share(boolean email, String contactId) {
        // A plain activity hosts the static starter, and the intent it starts builds
        // ShareActivity. A null contactId starts the share with no contact chosen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (email) ShareActivity.shareToContactWithEmail(host, contactId, "spring-video", 1);
        else ShareActivity.shareToContactWithSms(host, contactId, "spring-video", 1);
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog posted by the share appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The intent the email or SMS app gets, through the chooser. */
    private static Intent sent(ShareActivity share) {
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] chooser = new Intent[1];
        StandIn.await(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // By the time the chooser starts, the share has set RESULT_OK and is finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void emailShareFromTheDetailAddsTheContactFirstAndSendsTheLink() {
        contact("1", "Ann", List.of(), List.of("ann@example.org"), 0, Map.of());
        AssetDetailActivity detail = ToolsTest.detail("1", "1");
        detail.findViewById(R.id.share_email).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Ann \n ann@example.org"));
        confirm();

        Intent email = sent(share);
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("ann@example.org", email.getData().getSchemeSpecificPart());
        assertEquals(LINK, email.getStringExtra(Intent.EXTRA_TEXT));
        // After an email share, the contact carries the backend id it was given, and StandIn holds
        // a file under that id.
        long id = ContactsDbHelper.getContactById("1").getApiContactId();
        assertTrue(new File(data, "api/contacts/" + id + ".json").isFile());
    }

    @Test
    public void smsShareTakesTheBackendsNumberFirstAndAddsNoKnownContact() {
        // The backend number 555-0199 wins over the local 555-0102. A nonzero apiId of 7 means no
        // contact is added, so the stored count is unchanged.
        contact("2", "Bob", List.of("555-0102"), List.of(), 7, Map.of("phone1", "555-0199"));
        int added = stored();
        ShareActivity share = share(false, "2");
        confirm();
        Intent sms = sent(share);
        assertEquals("smsto:555-0199", sms.getData().toString());
        assertEquals(LINK, sms.getStringExtra("sms_body"));
        assertEquals(added, stored());
    }

    @Test
    public void severalAddressesAreOfferedAndNoneEndsTheShare() {
        contact("3", "Cy", List.of(), List.of("cy@example.org", "cy@work.example.org"), 5, Map.of());
        ShareActivity share = share(true, "3");
        // Two addresses produce a list in the dialog; item 1 picks the work address.
        shadowOf(dialog()).clickOnItem(1);
        confirm();
        assertEquals("cy@work.example.org", sent(share).getData().getSchemeSpecificPart());

        // With neither a phone nor an address, each kind of share shows its own toast and finishes
        // without a dialog.
        contact("4", "Di", List.of(), List.of(), 5, Map.of());
        ShareActivity sms = share(false, "4");
        assertEquals("No phone numbers available", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());
        ShareActivity email = share(true, "4");
        assertEquals("No email address available", ShadowToast.getTextOfLatestToast());
        assertTrue(email.isFinishing());
    }

    @Test
    public void contactTheBackendFailsToAddIsNotShared() throws Exception {
        contact("5", "Ed", List.of("555-0105"), List.of(), 0, Map.of());
        // A file where the stand-in keeps its contacts makes it fail to add one.
        File contacts = new File(data, "api/contacts");
        File kept = new File(data, "kept");
        contacts.renameTo(kept);
        assertTrue(contacts.createNewFile());
        try {
            ShareActivity share = share(false, "5");
            confirm();
            StandIn.await(share::isFinishing);
            // A failed add leaves the backend id at 0 and starts no chooser.
            assertEquals(0, ContactsDbHelper.getContactById("5").getApiContactId());
            assertEquals(null, shadowOf(share).getNextStartedActivity());
        } finally {
            contacts.delete();
            kept.renameTo(contacts);
        }
    }

    @Test
    public void withoutAContactTheInAppPickerOrElseTheSystemsPicksOne() {
        contact("6", "Flo", List.of("555-0106"), List.of(), 9, Map.of());
        // With no contact, the share first opens the in-app contact picker. Its result, carrying
        // contact id "6", is replayed into the share as the picker returned it.
        ShareActivity share = share(false, null);
        Intent pick = shadowOf(share).getNextStartedActivity();
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, pick).setup().visible().get();
        ListView list = picker.findViewById(R.id.contacts_list);
        shadowOf(list).performItemClick(0);
        assertEquals("6", shadowOf(picker).getResultIntent().getStringExtra("args_contact_id"));
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        confirm();
        assertEquals("smsto:555-0106", sent(share).getData().toString());

        // With contacts switched off in settings, an email share falls back to the system picker
        // for email addresses.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("contacts_enabled", "false").commit();
        Intent system = shadowOf(share(true, null)).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, system.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE, system.getType());
    }
}
