/*
 * Screen that sends a sample asset to a contact. It reads the asset id and the contact's backend
 * id from the intent and shows the contact's name from the local contacts table. It loads the
 * asset's title and image from the backend and posts the send request when the button is tapped.
 * Both requests are held in one CompositeDisposable that is disposed with the activity, so no
 * callback reaches the views after that.
 */
package com.renlenor.mybuilder.features.samples

import android.os.Bundle
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.data.database.ContactsDbHelper
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.toast
import com.renlenor.mybuilder.utils.ErrorType
import com.renlenor.mybuilder.utils.Utils
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_send_sample.*
import kotlinx.android.synthetic.main.feed_toolbar.*

/**
 * Answers a contact's sample request: shows the asset (extra "sample_extra", its id) and the
 * contact (extra "detail_contact_id", its backend id); Send posts the request to the backend.
 */
class SendSampleActivity : BaseActivity() {

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_sample)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // The asset id is required, and the screen throws at once without it.
        val assetId = intent.getStringExtra("sample_extra")!!
        // The contact id may be null. Then the name stays empty and sendSample receives null as
        // well.
        val contactId = intent.getStringExtra("detail_contact_id")
        tvSampleContact.text = contactId?.let { ContactsDbHelper.getContactByApiId(it) }?.fullName
        disposable.add(App.apiManager.apiService.getAsset(assetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ asset ->
                tvSampleTitle.text = asset.title
                // The image loads only when its URL is valid, while the title is shown in either
                // case.
                if (Utils.isValidString(asset.imageUrl)) Picasso.get().load(asset.imageUrl).into(ivSample)
            }, ::showError))
        bSendSample.setOnClickListener {
            // Each tap starts a new request. On success a toast confirms it and the screen closes.
            disposable.add(App.apiManager.apiService.sendSample(assetId, contactId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toast(LocalizationManager.translate(getString(R.string.sample_sent)))
                    finish()
                }, ::showError))
        }
    }

    private fun showError(error: Throwable) {
        // ErrorType maps the throwable to a string resource, which is translated before the toast.
        toast(LocalizationManager.translate(getString(ErrorType.newInstance(error).message)))
    }

    override fun onDestroy() {
        // Disposing cancels any pending request, and unlike clear it also disposes anything added
        // later.
        disposable.dispose()
        super.onDestroy()
    }
}
