/*
 * Lets the user put calls to action on a video and keeps them in the activity-scoped
 * ActionsViewModel, so they outlive this fragment's view and reach InfoPageFragment. A choice
 * makes a CallToAction with a fresh view id, stores it in the shared map, places a button for it
 * over the video, refreshes the list below and asks BuyViewModel to open the matching asset list.
 * TrimViewModel carries the edited asset's id and, on Next, which details page follows.
 */
package com.renlenor.mybuilder.features.add_video

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.features.add_video.viewmodels.ActionsViewModel
import com.renlenor.mybuilder.features.add_video.viewmodels.BuyViewModel
import com.renlenor.mybuilder.features.add_video.viewmodels.TrimViewModel

/**
 * The calls to action of a video, new or an asset's: Buy and Website buttons placed on the video
 * (a tap on one there takes it off) and listed below it; each choice also opens the asset list it
 * points to (BuyViewModel). Next goes on to the video's details.
 */
class ActionsFragment : BaseFragment() {

    /** A call to action: "buy" or "website", and the id of its view on the video. */
    class CallToAction(val id: Int, val type: String)

    lateinit var actionsViewModel: ActionsViewModel
    private lateinit var buyViewModel: BuyViewModel
    /**
     * Reads through to the view model each time, so it throws until onViewCreated has set
     * actionsViewModel.
     */
    val callToActions: MutableMap<Int, CallToAction> get() = actionsViewModel.callToActions
    var storyAdapter: StoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_actions, container, false)
        updateMenu(view, LocalizationManager.translate(getString(R.string.video_actions)))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Only the edit factories put an asset; for a new video this is null.
        val asset = args.getParcelable<Asset>(ARG_ASSET)
        val trimViewModel = ViewModelProviders.of(requireActivity()).get(TrimViewModel::class.java)
        buyViewModel = ViewModelProviders.of(requireActivity()).get(BuyViewModel::class.java)
        actionsViewModel = ViewModelProviders.of(requireActivity()).get(ActionsViewModel::class.java)
        // Sets the id that InfoPageFragment later reads to choose between adding and editing.
        if (asset != null) trimViewModel.assetId = asset.id

        // The video is missing when an edit factory got a null URL, and then no preview plays.
        args.getString(ARG_VIDEO)?.let {
            view.findViewById<VideoView>(R.id.video_preview).apply { setVideoURI(Uri.parse(it)) }.start()
        }
        storyAdapter = StoryAdapter()
        view.findViewById<RecyclerView>(R.id.stories).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = storyAdapter
        }
        // Restores the buttons of calls to action already in the view model, for example after the
        // view was recreated, before the list is filled.
        callToActions.values.forEach { place(it) }
        showStories()

        view.findViewById<View>(R.id.video_buy).setOnClickListener { add(BUY, BuyViewModel.Buy.BUY) }
        view.findViewById<View>(R.id.video_website).setOnClickListener { add(WEBSITE, BuyViewModel.Buy.WEBSITE) }
        view.findViewById<View>(R.id.video_next).setOnClickListener {
            when {
                // newInstance always puts both the Uri and the uuid, so the non-null assertions
                // hold on this path.
                asset == null -> trimViewModel.setInfoPageFragment(args.getString(ARG_VIDEO)!! to args.getString(ARG_UUID)!!)
                // newInstanceEditLocal sets this flag; newInstanceEdit sets it false, which takes
                // the else branch.
                args.getBoolean(ARG_LOCAL) -> trimViewModel.setInfoPageFragmentLocal(asset)
                else -> trimViewModel.setInfoPageFragmentUrl(asset)
            }
        }
    }

    /** Places a new call to action of this type on the video, then opens the asset list of its kind. */
    private fun add(type: String, list: BuyViewModel.Buy) {
        // generateViewId gives an id that no other generated id uses, so it can key the map and
        // serve as the button's id, letting each call to action match its view.
        val action = CallToAction(View.generateViewId(), type)
        callToActions[action.id] = action
        // The action is recorded as the current one and hasActions is raised before the list
        // opens; nothing here lowers hasActions again.
        actionsViewModel.action = action
        actionsViewModel.hasActions = true
        place(action)
        showStories()
        buyViewModel.setViewAll(list)
    }

    private fun place(action: CallToAction) {
        val button = Button(context)
        button.id = action.id
        button.text = label(action.type)
        // The listener gets the action, this fragment and the PLACED state, so it can take the
        // button off again.
        button.setOnClickListener(CallToActionRemoveListener(action, this, ActionsViewModel.ActionState.PLACED))
        // Buy buttons sit at the bottom-start corner and Website buttons at the bottom-end; two of
        // one type share that corner.
        val gravity = Gravity.BOTTOM or if (action.type == BUY) Gravity.START else Gravity.END
        requireView().findViewById<FrameLayout>(R.id.frame)
            .addView(button, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
    }

    private fun showStories() {
        // The title shows only while at least one call to action exists; toList hands the adapter
        // a copy, so the list changes only on the next setData.
        showStoriesTitle(callToActions.isNotEmpty())
        storyAdapter?.setData(callToActions.values.toList())
    }

    fun showStoriesTitle(show: Boolean) {
        requireView().findViewById<View>(R.id.stories_title).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when detached, since a null context gives no InputMethodManager.
     */
    fun hideKeyboard() {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun label(type: String) =
        LocalizationManager.translate(getString(if (type == BUY) R.string.video_buy else R.string.video_website))

    /** The list of the calls to action. */
    inner class StoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var actions = listOf<CallToAction>()

        fun setData(actions: List<CallToAction>) {
            this.actions = actions
            // Every row is rebound, since the list is swapped whole.
            notifyDataSetChanged()
        }

        override fun getItemCount() = actions.size

        // The root of simple_list_item_1 is a TextView, which the cast in onBindViewHolder relies
        // on.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = label(actions[position].type)
        }
    }

    companion object {
        private const val ARG_VIDEO = "video"
        private const val ARG_UUID = "uuid"
        private const val ARG_ASSET = "asset"
        private const val ARG_LOCAL = "local"
        private const val BUY = "buy"
        private const val WEBSITE = "website"

        /** The calls to action of a new video: its Uri and the uuid of its CreateVideoManager. */
        fun newInstance(video: Pair<String, String>): Fragment = ActionsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VIDEO, video.first)
                putString(ARG_UUID, video.second)
            }
        }

        /** The calls to action of an added asset. */
        fun newInstanceEdit(videoUrl: String?, asset: Asset): Fragment = edit(videoUrl, asset, false)

        /** The calls to action of an asset still uploading. */
        fun newInstanceEditLocal(videoUrl: String?, asset: Asset): Fragment = edit(videoUrl, asset, true)

        /**
         * Shared by both edit factories: the video URL may be null, and local tells Next which
         * details page to open.
         */
        private fun edit(videoUrl: String?, asset: Asset, local: Boolean) = ActionsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VIDEO, videoUrl)
                putParcelable(ARG_ASSET, asset)
                putBoolean(ARG_LOCAL, local)
            }
        }
    }
}
