package com.renlenor.mybuilder.features.news_feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.news_feed.data.MessageItem
import com.renlenor.mybuilder.interfaces.ItemClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.list_item_feed.view.*

/**
 * Loads a feed page by page into its adapter, and keeps the paging state (the next page, whether
 * more may follow, whether a page is on its way) that PageScrollListener asks for.
 */
abstract class FeedLoader(protected val context: Context) {

    // Made with this loader so PageScrollListener can reach the loader through the RecyclerView's
    // adapter.
    val adapter = FeedAdapter(this)
    // Every loaded item, unfiltered; the adapter gets only those shows() accepts, so a filter
    // change needs no reload.
    private val items = mutableListOf<MessageItem>()
    var nextPage = 1
        private set
    private var hasMore = true
    private var loading = false

    /** The items of a page (from 1) at the backend. */
    protected abstract fun fetch(page: Int): Observable<List<MessageItem>>

    /** Whether the list shows the item. */
    protected open fun shows(item: MessageItem) = true

    fun initList(recyclerView: RecyclerView) {
        recyclerView.adapter = adapter
    }

    /** Whether the list shows nothing. */
    fun isEmpty() = adapter.itemCount == 0

    /** Starts over: the first page's items replace the loaded ones when they come. */
    fun reset() {
        nextPage = 1
        hasMore = true
    }

    // False while a page loads, so scrolling cannot ask for the same page twice.
    fun canLoadMore() = hasMore && !loading

    /** Loads the page into the list; emits whether more pages may follow (an empty page ends the feed). */
    fun loadPageObservable(page: Int): Observable<Boolean> {
        // Set when called, not on subscription; doFinally clears it on completion, error or
        // disposal.
        loading = true
        return fetch(page).observeOn(AndroidSchedulers.mainThread()).map { pageItems ->
            if (page == 1) items.clear()
            items += pageItems
            // Follows the page that came, e.g. page 3 makes nextPage 4.
            nextPage = page + 1
            hasMore = pageItems.isNotEmpty()
            show()
            hasMore
        }.doFinally { loading = false }
    }

    protected fun show() {
        adapter.items = items.filter(::shows)
        // The whole list is refreshed, since the filtered list can change anywhere.
        adapter.notifyDataSetChanged()
    }
}

/** The items a loader shows; a tap hands the item, its view and its type to the listener. */
class FeedAdapter(val loader: FeedLoader) : RecyclerView.Adapter<FeedAdapter.Holder>() {

    var items: List<MessageItem> = emptyList()
    var listener: ItemClickListener<MessageItem, View, Int>? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_feed, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.itemView.tvFeedTitle.text = item.title
        holder.itemView.tvFeedMessage.text = item.message
        holder.itemView.tvFeedDate.text = item.date
        holder.itemView.setOnClickListener { listener?.onItemClicked(item, it, item.type) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
