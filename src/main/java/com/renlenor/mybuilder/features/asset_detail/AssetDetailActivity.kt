package com.renlenor.mybuilder.features.asset_detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.features.sharing.FacebookShare
import com.renlenor.mybuilder.features.sharing.ShareActivity
import com.renlenor.mybuilder.utils.ErrorType
import com.renlenor.mybuilder.utils.Utils
import com.renlenor.mybuilder.utils.network.CachedUrlFactory
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_asset_detail.*
import org.json.JSONObject

/** Hosts the detail of one asset (AssetDetailFragment). */
class AssetDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AssetDetailFragment().apply { arguments = intent.extras }).commit()
        }
    }

    companion object {
        const val ARG_ASSET_ID = "asset_id"
        const val ARG_CONTACT_ID = "contact_id"

        /** Opens the asset with this id; with a contact id, its email and SMS shares go to that contact. */
        @JvmStatic
        fun openDetailsActivity(activity: Activity?, assetId: String, contactId: String?, requestCode: Int) {
            activity?.startActivityForResult(Intent(activity, AssetDetailActivity::class.java)
                .putExtra(ARG_ASSET_ID, assetId).putExtra(ARG_CONTACT_ID, contactId), requestCode)
        }
    }
}

/**
 * An asset from the backend: its title, image and description, its shares by email, SMS, Facebook
 * and Messenger, and Edit when the user may edit it.
 */
class AssetDetailFragment : BaseFragment() {

    private val disposable = CompositeDisposable()
    private var asset: Asset? = null
    private var facebookShare: FacebookShare? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_asset_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateMenu(view, "")
        val contactId = requireArguments().getString(AssetDetailActivity.ARG_CONTACT_ID)
        share_email.setOnClickListener {
            asset?.let { ShareActivity.shareToContactWithEmail(requireActivity(), contactId, it.key, REQUEST_SHARE) }
        }
        share_sms.setOnClickListener {
            asset?.let { ShareActivity.shareToContactWithSms(requireActivity(), contactId, it.key, REQUEST_SHARE) }
        }
        share_facebook.setOnClickListener { shareToFacebook(false) }
        share_messenger.setOnClickListener { shareToFacebook(true) }
        // Edit opens CaptureActivity with the asset: the video area joins it.
        disposable.add(App.apiManager.apiService.getAsset(requireArguments().getString(AssetDetailActivity.ARG_ASSET_ID)!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { showError(ErrorType.newInstance(it)) }))
    }

    private fun show(asset: Asset) {
        this.asset = asset
        updateMenu(requireView(), asset.title)
        asset_title.text = asset.title
        asset_description.text = asset.description
        asset_edit.visibility = if (asset.isUserCanEdit) View.VISIBLE else View.GONE
        val url = asset.imageUrl
        if (url.isNullOrEmpty()) return
        val cachedUrl = CachedUrlFactory.getCachedUrl(context, url, asset.type, 2.0F)
        Picasso.get().load(cachedUrl).into(asset_image, object : Callback.EmptyCallback() {
            override fun onSuccess() {
                // Kept on disk, under the URL it came from, for a share of the image as a photo.
                val file = Utils.getDiskCacheFile(context ?: return, Utils.hashKeyForDisk(cachedUrl), "images", false)
                file.outputStream().use { (asset_image.drawable as BitmapDrawable).bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        })
    }

    /** Shares the asset's shareable link (or its image) through Facebook's or Messenger's dialog. */
    private fun shareToFacebook(messenger: Boolean) {
        val asset = asset ?: return
        disposable.add(App.apiManager.apiService.getShareable(asset.key, if (messenger) "messenger" else "facebook", null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                facebookShare = FacebookShare(this, asset, JSONObject(it), messenger).apply { shareAsset() }
            }, { showError(ErrorType.newInstance(it)) }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookShare?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        disposable.clear()
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_SHARE = 1
    }
}
