package com.renlenor.mybuilder.data.services

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.PersistableBundle
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.util.Log
import androidx.core.content.ContextCompat
import com.renlenor.mybuilder.data.database.ContactsContentProvider
import com.renlenor.mybuilder.data.database.ContactsDbHelper
import com.renlenor.mybuilder.data.database.ContactsJobSyncService
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.data.remote.ContactDetail
import io.reactivex.SingleOnSubscribe
import io.reactivex.observers.DisposableSingleObserver
import java.util.concurrent.TimeUnit

/**
 * Starts the contacts sync when contacts are on, not put off, and readable: a quick sync now, and
 * the API sync of what changed since the last one as job 99124, unless it is scheduled.
 */
fun startContactsSync(context: Context) {
    // Returns early when contacts are off in the settings, when the user chose to sync later, or
    // when READ_CONTACTS is not granted. Querying contacts without that permission throws
    // SecurityException.
    if (!UserManager.isContactsEnabled() || AppConfigManager.getInstance().isContactsSyncNotNow ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
    ) return
    context.startService(Intent(context, ContactsSyncService::class.java)
        .putExtra(ContactsSyncService.SYNC_TYPE, ContactsSyncService.SYNC_ALL_QUICK))
    // Scheduling again under the same id would replace the job and restart its 12-hour period, so
    // an existing job is left alone.
    if (!ContactsSyncService.isJobServiceOn(context)) {
        val extras = PersistableBundle()
        extras.putInt(ContactsSyncService.SYNC_TYPE, ContactsSyncService.SYNC_API_SINCE_LAST_DATE)
        // Runs every 12 hours on any network. Its extras ask for the sync since the last date.
        val job = JobInfo.Builder(ContactsSyncService.JOB_UPDATE_ID, ComponentName(context, ContactsJobSyncService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(TimeUnit.HOURS.toMillis(12))
            .setExtras(extras)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
    }
}

/**
 * Reads the device's contacts (those with a phone number or email) into merged_contacts through
 * ContactsContentProvider: only those not there yet when [added] (quick sync), else all (long sync).
 * Each is stamped with the time it is stored, which the API sync since the last date compares.
 */
fun ContactsSyncService.internalContactsEmitter(added: Boolean, jobNumber: Int) = SingleOnSubscribe<Boolean> { emitter ->
    val known = HashSet<String>()
    // Only a quick sync needs the ids already stored, so it can skip them below. A long sync
    // leaves known empty and stores every contact again.
    if (added) {
        contentResolver.query(ContactsContentProvider.PEOPLE_CONTENT_URI, arrayOf(ContactsDbHelper.ID), null, null, null)?.use {
            while (it.moveToNext()) known.add(it.getString(0))
        }
    }
    val contacts = LinkedHashMap<String, ContactDetail>()
    val projection = arrayOf(Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1)
    // Each phone number or email is a row of its own. A contact with three of them gives three
    // rows, merged below by CONTACT_ID.
    contentResolver.query(Data.CONTENT_URI, projection, "${Data.MIMETYPE} IN (?, ?)",
        arrayOf(Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE), null)?.use {
        while (it.moveToNext()) {
            val id = it.getString(0)
            if (id in known) continue
            // The first row of a contact creates its entry, and a missing display name becomes
            // empty. LinkedHashMap keeps the order in which contacts first appear.
            val contact = contacts.getOrPut(id) { ContactDetail(id, it.getString(1) ?: "") }
            if (it.getString(2) == Phone.CONTENT_ITEM_TYPE) contact.onlyPhoneNumbers += it.getString(3)
            else contact.onlyEmails += it.getString(3)
        }
    }
    val now = System.currentTimeMillis()
    // Every contact of one run gets the same timestamp. With now at 1000, each stored contact has
    // updated = 1000.
    val values = contacts.values.map { it.updated = now; ContactsDbHelper.deviceValues(it) }.toTypedArray()
    // bulkInsert answers the number of rows stored, which is only logged.
    val stored = contentResolver.bulkInsert(ContactsContentProvider.PEOPLE_CONTENT_URI, values)
    Log.d("ContactsSync", "sync $jobNumber stored $stored contacts")
    // Always true once the queries end. Single.create sends an exception thrown above to the
    // observer's onError.
    emitter.onSuccess(true)
}

/**
 * Ends a sync the service ran as start [jobNumber]: stops the service unless newer starts are
 * pending (its notification goes with it). The [handler] the sync ran from does not expose the
 * service, so it is reached through its instance.
 */
open class SyncObserver(handler: ContactsSyncService.ServiceHandler, private val jobNumber: Int) :
    DisposableSingleObserver<Boolean>() {

    override fun onSuccess(done: Boolean) {
        // stopSelf(startId) stops the service only when jobNumber is its latest start, so a newer
        // start keeps it running. The ?. skips this when no instance is held.
        ContactsSyncService.instance?.stopSelf(jobNumber)
    }

    override fun onError(e: Throwable) {
        Log.e("ContactsSync", "sync $jobNumber failed", e)
        ContactsSyncService.instance?.stopSelf(jobNumber)
    }
}

typealias QuickSyncObserver = SyncObserver
typealias LongSyncObserver = SyncObserver

/** Ends an API sync: on success, records the sync as done in UserManager, as the sync job does. */
class ApiSyncObserver(handler: ContactsSyncService.ServiceHandler, jobNumber: Int) : SyncObserver(handler, jobNumber) {

    override fun onSuccess(done: Boolean) {
        // Progress goes back to 0 before the sync is marked done. The base class then stops the
        // service.
        UserManager.setSyncProgress(0)
        UserManager.setSyncCompleted(true)
        super.onSuccess(done)
    }
}
