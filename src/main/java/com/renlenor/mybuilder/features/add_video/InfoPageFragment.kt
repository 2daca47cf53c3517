/*
 * Collects a video's details and, on Save, turns the calls to action held in ActionsViewModel into
 * metadata, then hands the metadata and details to a CreateVideoManager kept by App.dataManager.
 * If a stored manager is found by uuid, that manager is the one uploading the video and gets an
 * add. The uuid comes from the arguments for a new video, or from an "nfusz_" asset id. Otherwise
 * a fresh manager is made to edit the asset. TrimViewModel supplies the asset id and is told
 * afterwards whether a video was saved or edited.
 */
package com.renlenor.mybuilder.features.add_video

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.features.add_video.models.CreateVideoInfo
import com.renlenor.mybuilder.features.add_video.models.CreateVideoManager
import com.renlenor.mybuilder.features.add_video.models.MetadataJson
import com.renlenor.mybuilder.features.add_video.viewmodels.ActionsViewModel
import com.renlenor.mybuilder.features.add_video.viewmodels.TrimViewModel
import java.util.UUID

/**
 * The details of a video: title, description, language, tags and markets. Save writes its
 * metadata.json (its calls to action) and hands both to a CreateVideoManager: the one uploading
 * the new (or local) video, which then adds it through the backend, or a new one that edits the
 * added asset.
 */
class InfoPageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_info_page, container, false)
        updateMenu(view, LocalizationManager.translate(getString(R.string.video_details)))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filled only on first creation; after recreation the EditTexts restore their own text,
        // which filling again would overwrite.
        if (savedInstanceState == null) {
            val asset = requireArguments().getParcelable<Asset>(ARG_ASSET)
            field(R.id.video_title).setText(asset?.title)
            field(R.id.video_description).setText(asset?.description)
            // For a new video the asset is null, so setText(null) leaves the fields empty; tags
            // joined by ", " are split back in list().
            field(R.id.video_tags).setText(asset?.tags?.joinToString(", "))
            // Language and markets start from the current settings, not from the asset.
            field(R.id.video_language).setText(AppConfigManager.MEDIA_LANGUAGE_ID())
            field(R.id.video_markets).setText(AppConfigManager.MARKET_ID())
        }
        view.findViewById<View>(R.id.video_save).setOnClickListener { save() }
    }

    private fun save() {
        val context = requireContext()
        val trimViewModel = ViewModelProviders.of(requireActivity()).get(TrimViewModel::class.java)
        val actions = ViewModelProviders.of(requireActivity()).get(ActionsViewModel::class.java).callToActions
        val metadata = MetadataJson(actions.values.map { it.type })
        // Written to the app's private files dir, replacing any earlier metadata.json; use closes
        // the stream even on failure.
        context.openFileOutput("metadata.json", Context.MODE_PRIVATE).use { it.write(Gson().toJson(metadata).toByteArray()) }
        val info = CreateVideoInfo(text(R.id.video_title), text(R.id.video_description), text(R.id.video_language),
            length(), list(R.id.video_tags), list(R.id.video_markets))

        val assetId = trimViewModel.assetId
        // The uuid from the arguments wins. Otherwise the prefix is stripped, and takeIf gives
        // null when nothing was stripped: "nfusz_abc" gives "abc", and "123" gives null.
        val uuid = requireArguments().getString(ARG_UUID) ?: assetId?.removePrefix("nfusz_")?.takeIf { it != assetId }
        val uploading = uuid?.let { App.dataManager.getItem(CreateVideoManager::class.java, "id", it) }
        // A manager found means the video is still uploading, so the details join that upload and
        // the manager is added to the data manager again.
        if (uploading != null) {
            uploading.uploadMetadata(metadata, context, false)
            uploading.addVideo(info)
            App.dataManager.addObject(uploading)
        } else {
            // A random id keeps this edit manager apart from any upload's manager.
            val edit = CreateVideoManager(UUID.randomUUID().toString(), assetId)
            edit.uploadMetadata(metadata, context, true)
            edit.editVideo(info)
            App.dataManager.addObject(edit)
        }
        // No asset id means a new video.
        if (assetId == null) trimViewModel.setVideoSaved() else trimViewModel.setVideoEdited()
    }

    /** The new video's length in seconds, when known. */
    private fun length(): String? {
        // Only newInstance puts the video, so edits have no length.
        val video = requireArguments().getString(ARG_VIDEO) ?: return null
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(requireContext(), Uri.parse(video))
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()
        // Milliseconds are cut to whole seconds: "125900" gives "125"; the result is null when the
        // file reports no duration.
        return duration?.let { (it.toLong() / 1000).toString() }
    }

    private fun field(id: Int) = requireView().findViewById<EditText>(id)

    private fun text(id: Int) = field(id).text.toString().trim()

    /**
     * Splits on commas, trims and drops blanks: "a, ,b" gives [a, b].
     */
    private fun list(id: Int) = text(id).split(",").map { it.trim() }.filter { it.isNotEmpty() }

    companion object {
        private const val ARG_VIDEO = "video"
        private const val ARG_UUID = "uuid"
        private const val ARG_ASSET = "asset"

        /** The details of a new video: its Uri and the uuid of its CreateVideoManager. */
        fun newInstance(video: Pair<String, String>): Fragment = InfoPageFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VIDEO, video.first)
                putString(ARG_UUID, video.second)
            }
        }

        /** The details of an asset still uploading (asset id "nfusz_<uuid>"). */
        fun newInstanceLocal(asset: Asset, assetId: String): Fragment = edit(asset)

        /** The details of an added asset. */
        fun newInstanceUrl(asset: Asset, assetId: String): Fragment = edit(asset)

        /**
         * Stores only the asset; the id that Save uses comes from TrimViewModel.assetId, which
         * ActionsFragment sets.
         */
        private fun edit(asset: Asset) = InfoPageFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_ASSET, asset) }
        }
    }
}
