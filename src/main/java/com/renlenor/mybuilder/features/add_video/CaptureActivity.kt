/*
 * Hosts the add-video and edit-video flow in one container and swaps fragments whenever the
 * TrimViewModel or BuyViewModel LiveData emits. A fresh launch starts at VideoFragment when no
 * asset is passed, or at ActionsFragment for an asset being edited. From there, observers move
 * through the trim, info and actions screens, and finish the activity once the video is removed,
 * edited or saved. Back at the root screen asks the user to confirm discarding, and may cancel the
 * running upload through CreateVideoManager.
 */
package com.renlenor.mybuilder.features.add_video

import android.content.Context
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.data.remote.AssetSection
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager
import com.renlenor.mybuilder.features.add_video.viewmodels.ActionsViewModel
import com.renlenor.mybuilder.features.add_video.viewmodels.BuyViewModel
import com.renlenor.mybuilder.features.add_video.viewmodels.TrimViewModel
import com.renlenor.mybuilder.features.view_all.ViewAllAssetsFragment
import com.renlenor.mybuilder.ui.ConfirmationDialog

class CaptureActivity : BaseActivity() {

    private lateinit var viewModel: TrimViewModel
    private lateinit var actionsViewModel: ActionsViewModel
    private lateinit var buyViewModel: BuyViewModel
    /**
     * True only while TrimFragment is the shown screen. Every other navigation observer resets it,
     * and onBackPressed skips the discard prompt while it is set.
     */
    var isTrimScreenSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.capture_activity)

        // After recreation the fragment manager restores the existing fragments, so the starting
        // screen is added only on a fresh launch.
        if(savedInstanceState == null) {
            val asset = intent?.getParcelableExtra<Asset>(ASSET_EXTRA)

            // An incoming asset means editing. The is-local extra picks the remote or the local
            // edit variant of ActionsFragment, and both are built from the asset's video URL.
            if(asset != null) {
                if(!intent.getBooleanExtra(EXTRA_IS_LOCAL, false)) {
                    val videoUrl = asset.videoUrl
                    supportFragmentManager.beginTransaction().replace(R.id.container,
                            ActionsFragment.newInstanceEdit(videoUrl, asset)).commit()
                } else {
                    val videoUrl = asset.videoUrl
                    supportFragmentManager.beginTransaction().replace(R.id.container,
                            ActionsFragment.newInstanceEditLocal(videoUrl, asset)).commit()
                }
            } else {
                // No asset means adding a new video, which starts at VideoFragment.
                supportFragmentManager.beginTransaction().replace(R.id.container,
                        VideoFragment.newInstance(2)).commit()
            }
        }

        viewModel = ViewModelProviders.of(this).get(TrimViewModel::class.java)
        // Each non-null Uri emission is measured before the trim screen opens, and setDataSource
        // reads it through this activity's context.
        viewModel.startTrimFragment().observe(this, Observer {
            it?.let {
                val metaRetriever = MediaMetadataRetriever()
                metaRetriever.setDataSource(this, it)
                // Duration comes back in milliseconds as a string; a source without that key counts
                // as 0 and is refused as too short.
                val duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
                metaRetriever.release()

                // Videos shorter than 5 seconds are rejected
                if(duration < 5000L) {
                    ConfirmationDialog.showVideoTooShort(this).show()
                } else {
                    isTrimScreenSelected = true
                    // The trim screen is pushed on the back stack so Back returns to the previous
                    // screen.
                    supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.container,
                            TrimFragment.newInstance(it)).commit()
                }
            }
        })
        viewModel.listenForUploadFinish()

        actionsViewModel = ViewModelProviders.of(this).get(ActionsViewModel::class.java)
        viewModel.startInfoPageFragment().observe(this, Observer {
            it?.let {
                isTrimScreenSelected = false
                supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.container,
                        InfoPageFragment.newInstance(it)).commit()
            }
        })

        // The local and URL variants also pass the assetId, or an empty string when none is set.
        viewModel.startInfoPageFragmentLocal().observe(this, Observer {
            it?.let {
                isTrimScreenSelected = false
                supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.container,
                        InfoPageFragment.newInstanceLocal(it, viewModel.assetId ?: "")).commit()
            }
        })

        viewModel.startInfoPageFragmentUrl().observe(this, Observer {
            it?.let {
                isTrimScreenSelected = false
                supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.container,
                        InfoPageFragment.newInstanceUrl(it, viewModel.assetId ?: "")).commit()
            }
        })

         // ActionsFragment replaces the current screen without a back-stack entry. The actions
         // view model is cleared first so that earlier actions do not carry over.
         viewModel.startActionsFragment().observe(this, Observer {
             it?.let {
                 isTrimScreenSelected = false
                 actionsViewModel.clear()
                 supportFragmentManager.beginTransaction().replace(R.id.container,
                         ActionsFragment.newInstance(it)).commit()
             }
         })

        // Removal, edit and save all end the activity. The first two hand the caller a result
        // code, while a save sets none.
        viewModel.isVideoRemoved().observe(this, Observer {
            setResult(REMOVED)
            finish()
        })

        viewModel.isVideoEdited().observe(this, Observer {
            setResult(EDITED)
            finish()
        })

        viewModel.isVideoSaved().observe(this, Observer {
            finish()
        })

        actionsViewModel = ViewModelProviders.of(this).get(ActionsViewModel::class.java)
        buyViewModel = ViewModelProviders.of(this).get(BuyViewModel::class.java)
        // BACK pops one screen synchronously. WEBSITE and BUY push the all-assets list with
        // different sections, each with a null category_type.
        buyViewModel.startViewAll().observe(this, Observer {
            it?.let {
                when (it) {
                    BuyViewModel.Buy.BACK -> {
                        supportFragmentManager.popBackStackImmediate()
                    }
                    BuyViewModel.Buy.WEBSITE -> {
                        val section = AssetSection.createFrom("panel", null)
                        supportFragmentManager.beginTransaction().addToBackStack(null)
                                .replace(R.id.container,
                                        ViewAllAssetsFragment.newInstanceViewModel(section, Bundle().apply { putString("category_type", null) }))
                                .commit()
                    }
                    BuyViewModel.Buy.BUY -> {
                        val section = AssetSection.createFrom(AssetSection.ALL, "Buy")
                        supportFragmentManager.beginTransaction().addToBackStack(null)
                                .replace(R.id.container,
                                        ViewAllAssetsFragment
                                                .newInstanceViewModelBuy(section, Bundle().apply { putString("category_type", null) }))
                                .commit()
                    }
                }
            }
        })

        // Creates the S3 transfer library's network-loss handler singleton for the application
        // context, which it uses to track connectivity for transfers.
        TransferNetworkLossHandler.getInstance(applicationContext)
    }

    /**
     * Called only from the discard dialog, just before leaving the screen.
     */
    private fun hideKeyboard() {
        // Only hide the keyboard when a view has focus
        val view = this.currentFocus
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onBackPressed() {
        // assetId is null only when adding; an edit session carries the asset's id.
        val isAddMode = viewModel.assetId == null
        // The discard prompt only shows at the root screen, which is one entry deep when assetId is
        // null.
        if (supportFragmentManager.backStackEntryCount == (if (isAddMode) 1 else 0) && !isTrimScreenSelected) {
            ConfirmationDialog.confirmDiscardAddTool(this, DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    hideKeyboard()
                    // if is add asset mode or the user changes the video on edit mode stop upload
                    if (!(viewModel.assetId != null && viewModel.assetId!!.contains("nfusz_"))) {
                        // Cancellation runs when adding, or when the edited asset is the one
                        // CreateVideoManager reports as uploading. Editing a different asset
                        // leaves the running upload alone.
                        if ((viewModel.assetId != null &&
                                        viewModel.assetId == CreateVideoManager.getUploadingVideo()?.id)
                                || viewModel.assetId == null) {
                            CreateVideoManager.cancelEverything(this)
                        }
                    }

                    // The default back action runs only after the user confirms; dismissing the
                    // dialog keeps the screen.
                    super.onBackPressed()
                }
            }).show()

            return
        }

        // Deeper screens, and the trim screen, go back without a prompt.
        super.onBackPressed()
    }

    companion object {
        const val EXTRA_IS_LOCAL = "is_local"
        const val ASSET_EXTRA = "brightool_extra"
        const val REQUEST_VIDEO_CAPTURE = 1
        /**
         * Result codes passed to setResult, so the caller can tell a removal from an edit.
         */
        const val REMOVED = 112233
        const val EDITED = 332211
    }
}
