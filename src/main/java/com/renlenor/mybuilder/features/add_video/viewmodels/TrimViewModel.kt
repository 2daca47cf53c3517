package com.renlenor.mybuilder.features.add_video.viewmodels

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.utils.bus.RxBus
import com.renlenor.mybuilder.utils.bus.RxEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * The steps of CaptureActivity's add/edit video flow: each screen posts the next one here and the
 * activity shows it. A video in hand is its Uri and the uuid of its CreateVideoManager.
 */
class TrimViewModel : ViewModel() {

    /**
     * One LiveData per step. Each keeps its last value, so an observer attached again gets that
     * step again.
     */
    private val trim = MutableLiveData<Uri>()
    private val actions = MutableLiveData<Pair<String, String>>()
    private val infoPage = MutableLiveData<Pair<String, String>>()
    private val infoPageLocal = MutableLiveData<Asset>()
    private val infoPageUrl = MutableLiveData<Asset>()
    private val removed = MutableLiveData<Boolean>()
    private val edited = MutableLiveData<Boolean>()
    private val saved = MutableLiveData<Boolean>()
    private val disposable = CompositeDisposable()

    /** The asset being edited (a local one, still uploading, is "nfusz_<uuid>"); null when adding. */
    var assetId: String? = null

    fun startTrimFragment(): LiveData<Uri> = trim

    /** A video was picked or recorded: trim it. */
    fun setTrimFragment(uri: Uri) {
        // Main thread only, as with every setter here.
        trim.value = uri
    }

    fun startActionsFragment(): LiveData<Pair<String, String>> = actions

    /** The video is on its way up: its calls to action come next. */
    fun setActionsFragment(videoUri: String, uuid: String) {
        // The same pair shape as InfoPageFragment.newInstance: the Uri first, then the uuid.
        actions.value = videoUri to uuid
    }

    fun startInfoPageFragment(): LiveData<Pair<String, String>> = infoPage

    fun setInfoPageFragment(video: Pair<String, String>) {
        infoPage.value = video
    }

    fun startInfoPageFragmentLocal(): LiveData<Asset> = infoPageLocal

    fun setInfoPageFragmentLocal(asset: Asset) {
        infoPageLocal.value = asset
    }

    fun startInfoPageFragmentUrl(): LiveData<Asset> = infoPageUrl

    fun setInfoPageFragmentUrl(asset: Asset) {
        infoPageUrl.value = asset
    }

    fun isVideoRemoved(): LiveData<Boolean> = removed

    fun isVideoEdited(): LiveData<Boolean> = edited

    fun setVideoEdited() {
        edited.value = true
    }

    fun isVideoSaved(): LiveData<Boolean> = saved

    fun setVideoSaved() {
        saved.value = true
    }

    /** When the local asset being edited has been added, the edit goes to the added video. */
    fun listenForUploadFinish() {
        // Each call adds another subscription, and all last until onCleared.
        disposable.add(RxBus.listen(RxEvent.EventVideoAddFinish::class.java).subscribe {
            // Only the local asset of this edit matches: localUuid "ab12" against "nfusz_ab12".
            // Afterwards save edits the added video instead of reaching the upload.
            if (assetId == "nfusz_" + it.localUuid) assetId = it.serverVideoId
        })
    }

    override fun onCleared() {
        // Ends the bus subscriptions so they no longer reach this view model.
        disposable.clear()
    }
}
