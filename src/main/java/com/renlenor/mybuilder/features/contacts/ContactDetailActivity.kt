/*
 * Shows one locally stored contact, looked up by its backend id, with its device and backend phone
 * numbers and emails merged into single lists.
 */
package com.renlenor.mybuilder.features.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.data.database.ContactsDbHelper
import kotlinx.android.synthetic.main.activity_contact_detail.*
import kotlinx.android.synthetic.main.feed_toolbar.*

/** A contact of the local contacts: its name, numbers and emails (the device's and the backend's). */
class ContactDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // With no contact for that id the screen stays open, with only its toolbar and empty
        // fields.
        val contact = ContactsDbHelper.getContactByApiId(intent.getStringExtra(EXTRA_REMOTE_ID)) ?: return
        tvContactName.text = contact.fullName
        // distinct drops exact string repeats only: a number in both lists shows once, but the
        // same number written differently shows twice.
        tvContactPhones.text = (contact.onlyPhoneNumbers + contact.apiPhoneNumbers.values).distinct().joinToString("\n")
        tvContactEmails.text = (contact.onlyEmails + contact.apiEmailAddresses.values).distinct().joinToString("\n")
    }

    companion object {
        private const val EXTRA_REMOTE_ID = "extra::remote_id"

        /** Opens the contact whose backend id this is. */
        @JvmStatic
        fun openDetailedContactWithRemoteId(context: Context, remoteId: String) {
            context.startActivity(Intent(context, ContactDetailActivity::class.java).putExtra(EXTRA_REMOTE_ID, remoteId))
        }
    }
}
