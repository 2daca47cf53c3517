/*
 * Lists one section's assets with a panel for sort order and tag. The section arrives serialized
 * in the arguments, and the assets come from the backend once per view. Their distinct tags,
 * sorted and headed by the translated "All tags", go into FilterViewAllViewModel. The view model
 * holds the chosen tag and sort and emits them as a pair. Each emission reruns show over the
 * loaded list, so changing a choice never fetches again.
 */
package com.renlenor.mybuilder.features.view_all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.AppConfigManager
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.remote.Asset
import com.renlenor.mybuilder.data.remote.AssetSection
import com.renlenor.mybuilder.features.asset_detail.AssetDetailActivity
import com.renlenor.mybuilder.features.samples.viewholders.UniversalViewHolder
import com.renlenor.mybuilder.features.view_all.FilterViewAllViewModel.Filter
import com.renlenor.mybuilder.interfaces.ItemClickListener
import com.renlenor.mybuilder.utils.ErrorType
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_view_all_assets.*
import kotlinx.android.synthetic.main.list_item_asset.view.*

/**
 * The assets of a section, from the backend: sorted (newest first, by title, or by tool type in a
 * custom section) and filtered by tag through FilterViewAllViewModel; a tap opens the asset.
 */
class ViewAllAssetsFragment : BaseFragment() {

    // Cleared, not disposed, in onDestroyView, so a recreated view can add its request again.
    private val disposable = CompositeDisposable()
    private lateinit var viewModel: FilterViewAllViewModel
    // Translated label of the first tag entry, which also stands for no tag filter.
    private lateinit var allTags: String
    // The last loaded assets; empty until the backend answers, so an earlier show lists nothing.
    private var assets: List<Asset> = listOf()
    // Made with the fragment and reused by each new view; a tap opens the asset's details.
    private val assetsAdapter = AssetsAdapter { AssetDetailActivity.openDetailsActivity(activity, it.id, null, 0) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_view_all_assets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing section argument, or one of another type, fails here with a cast error.
        val section = requireArguments().getSerializable(ARG_SECTION) as AssetSection
        allTags = LocalizationManager.translate(getString(R.string.all_tags))
        viewModel = ViewModelProviders.of(this).get(FilterViewAllViewModel::class.java)
        // A section without a title falls back to the tools tab name, and updateMenu translates
        // whichever is set.
        viewModel.setSectionTitle(section.title ?: getString(R.string.tab_tools))
        viewModel.setCustomSection(section.isCustom)
        updateMenu(view, LocalizationManager.translate(viewModel.getSectionTitle()))

        // The sort adapter gets the custom flag so that it shows the custom options. The clicked
        // index maps to a Filter through Filter.newInstance with the same flag.
        val sortAdapter = FilterAdapter(true, listener = onClick { viewModel.setSelectedFilter(Filter.newInstance(it, section.isCustom)) },
            customAdapter = section.isCustom)
        val tagAdapter = FilterAdapter(listener = onClick { viewModel.setSelectedTag(it) })
        // All three lists use a vertical LinearLayoutManager.
        listOf(rvSort to sortAdapter, rvTags to tagAdapter, rvAssets to assetsAdapter).forEach { (list, adapter) ->
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
        filter_button.setOnClickListener {
            // The button folds the filter panel open or closed.
            filter_panel.visibility = if (filter_panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        viewModel.getSelectedFilter().observe(viewLifecycleOwner, Observer { sortAdapter.selectRadio(it) })
        viewModel.getTags().observe(viewLifecycleOwner, Observer {
            tagAdapter.setAssetTags(it)
            // New tag items replace the adapter's list, so the current tag is checked again, or
            // All tags when none is set.
            tagAdapter.selectTag(viewModel.getTagImmediate().ifEmpty { allTags })
        })
        viewModel.getSelectedTag().observe(viewLifecycleOwner, Observer { tagAdapter.selectTag(it.ifEmpty { allTags }) })
        // Each change of tag or sort redraws the list.
        viewModel.getSelectedTagAndFilter().observe(viewLifecycleOwner, Observer { show(it.first, it.second) })

        disposable.add(App.apiManager.apiService.getAssets(section.type, requireArguments().getString(ARG_CATEGORY_TYPE),
                AppConfigManager.MEDIA_LANGUAGE_ID(), AppConfigManager.MARKET_ID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                assets = it
                // Example: assets tagged [b, a] and [a] give the tags All tags, a, b.
                viewModel.setTags(listOf(allTags) + it.flatMap { asset -> asset.tags }.distinct().sorted())
                // Shows the list at once with the tag and sort the view model holds, so it does
                // not wait for a change of choice.
                show(viewModel.getTagImmediate(), viewModel.getFilterImmediate())
            }, { showError(ErrorType.newInstance(it)) }))
    }

    /** Shows the assets with the tag (all of them for none or "All tags") in the filter's order. */
    private fun show(tag: String, filter: Filter) {
        // An empty tag and All tags both mean no tag filter.
        val tagged = if (tag.isEmpty() || tag == allTags) assets else assets.filter { tag in it.tags }
        // Sorting newest first before the other sorts makes age the tiebreak, because sortedBy is
        // stable. Two assets with the same title therefore stay newest first.
        val newest = tagged.sortedByDescending { it.created }
        assetsAdapter.assets = when (filter) {
            Filter.CHRONOLOGICAL -> newest
            // Titles are compared in lower case; a null title sorts first.
            Filter.ALPHABETICAL -> newest.sortedBy { it.title?.lowercase() }
            // Orders by type, with a null type first.
            Filter.TYPE -> newest.sortedBy { it.type }
        }
    }

    // Wraps a lambda as the adapters' one-click listener, passing on the clicked index.
    private fun onClick(action: (Int) -> Unit) = object : ItemClickListener.OnOneClickListener<Int> {
        override fun onItemClicked(item: Int) = action(item)
    }

    override fun onDestroyView() {
        disposable.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SECTION = "section"
        private const val ARG_CATEGORY_TYPE = "category_type"

        /** The list of the section's assets; args may name a "category_type" to list. */
        fun newInstanceViewModel(section: AssetSection, args: Bundle): Fragment =
            ViewAllAssetsFragment().apply { arguments = Bundle(args).apply { putSerializable(ARG_SECTION, section) } }

        /** The list the video flow's Buy step opens: the same list of the section's assets. */
        fun newInstanceViewModelBuy(section: AssetSection, args: Bundle): Fragment = newInstanceViewModel(section, args)
    }
}

/** The asset rows: image, title and tool type; a tap opens the asset. */
private class AssetsAdapter(private val open: (Asset) -> Unit) : RecyclerView.Adapter<UniversalViewHolder>() {

    /**
     * Each new list redraws every row.
     */
    var assets: List<Asset> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = assets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UniversalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_asset, parent, false))

    override fun onBindViewHolder(holder: UniversalViewHolder, position: Int) {
        val asset = assets[position]
        holder.itemView.asset_title.text = asset.title
        holder.itemView.asset_type.text = asset.type
        // Picasso is asked to load only a URL that is neither null nor empty.
        if (!asset.imageUrl.isNullOrEmpty()) Picasso.get().load(asset.imageUrl).into(holder.itemView.asset_image)
        // The listener is set again on every bind so that it opens the row's current asset.
        holder.itemView.setOnClickListener { open(asset) }
    }
}
