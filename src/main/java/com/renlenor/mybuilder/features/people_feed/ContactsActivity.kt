/*
 * Lets the user pick one of the app's contacts. It queries the contacts provider for id and name,
 * sorted by name, and binds the cursor to a plain one-line list. A tap returns that row's id as
 * text under ARGS_CONTACT_ID with RESULT_OK. Callers start it through openContactPicker and read
 * the id in onActivityResult with the same request code. The cursor stays open as long as the
 * activity and is closed in onDestroy.
 */
package com.renlenor.mybuilder.features.people_feed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.SimpleCursorAdapter
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.data.database.ContactsContentProvider
import com.renlenor.mybuilder.data.database.ContactsDbHelper
import com.renlenor.mybuilder.data.managers.LocalizationManager
import kotlinx.android.synthetic.main.activity_contacts.*

/** The contact picker: the app's contacts by name; a tap returns the contact's id (ARGS_CONTACT_ID). */
class ContactsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        setSupportActionBar(toolbar)
        title = LocalizationManager.translate(getString(R.string.pick_contact))
        val contacts = contentResolver.query(ContactsContentProvider.PEOPLE_CONTENT_URI,
            arrayOf(ContactsDbHelper.ID, ContactsDbHelper.NAME), null, null, ContactsDbHelper.NAME)
        contacts_list.adapter = SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
            arrayOf(ContactsDbHelper.NAME), intArrayOf(android.R.id.text1), 0)
        // The fourth argument is the adapter's row id, read from the cursor's _id column, so the
        // result is the contact's id and not its list position.
        contacts_list.setOnItemClickListener { _, _, _, id ->
            setResult(RESULT_OK, Intent().putExtra(ARGS_CONTACT_ID, id.toString()))
            finish()
        }
    }

    // The adapter holds the cursor from the query, so it is closed here before the superclass
    // tears down. The safe call covers a query that gave no cursor.
    override fun onDestroy() {
        (contacts_list.adapter as SimpleCursorAdapter).cursor?.close()
        super.onDestroy()
    }

    companion object {
        const val ARGS_CONTACT_ID = "args_contact_id"

        @JvmStatic
        fun openContactPicker(activity: Activity, requestCode: Int) =
            activity.startActivityForResult(Intent(activity, ContactsActivity::class.java), requestCode)
    }
}
