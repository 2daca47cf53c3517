package com.renlenor.mybuilder.features.news_feed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks the fragment for the list's loader's next page once the list shows its last item. */
class PageScrollListener(
    private val fragment: NewsFeedFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val loader = (recyclerView.adapter as? FeedAdapter)?.loader ?: return
        // Last item visible, e.g. position 19 of 20 items, with no page pending and the feed not
        // ended.
        if (loader.canLoadMore() && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            fragment.loadPage(loader.nextPage)
        }
    }
}
