package com.renlenor.mybuilder.data.database

import android.content.Context
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.UserManager
import com.renlenor.mybuilder.data.remote.ContactDetail
import io.reactivex.Single

/** The API sync: sends the backend the contacts it has no id for, and keeps the ids it answers. */
class SyncExternal {

    companion object {
        private const val LAST_SYNC = "contacts_last_sync"

        /**
         * Sends the new contacts of merged_contacts one by one (all of them, or only those changed
         * since the last sync that succeeded), with the progress in the notification and in
         * UserManager. Emits true when all are sent.
         */
        fun syncExternal(context: Context, notifications: ContactsSyncNotifications, onlySinceLastDate: Boolean): Single<Boolean> =
            Single.fromCallable {
                val prefs = context.getSharedPreferences(AppConfigManager.PREFERENCES, Context.MODE_PRIVATE)
                val started = System.currentTimeMillis()
                val contacts = ContactsDbHelper.getNewContacts(if (onlySinceLastDate) prefs.getLong(LAST_SYNC, 0) else 0)
                contacts.forEachIndexed { i, contact ->
                    val answer = App.apiManager.apiService.syncContact(contact.toMap()).blockingGet()
                    contact.apiContactId = answer.getValue("id").toLong()
                    contact.apiPhoneNumbers = answer.filterKeys { it.startsWith(ContactDetail.PHONE) }
                    contact.apiEmailAddresses = answer.filterKeys { it.startsWith(ContactDetail.EMAIL) }
                    ContactsDbHelper.saveContact(contact)
                    UserManager.setSyncProgress(100 * (i + 1) / contacts.size)
                    notifications.updateProgress(i + 1, contacts.size)
                }
                prefs.edit().putLong(LAST_SYNC, started).apply()
                true
            }
    }
}
