package com.renlenor.mybuilder.features.news_feed

import android.content.Context
import com.renlenor.mybuilder.App
import com.renlenor.mybuilder.features.news_feed.data.MessageItem
import io.reactivex.functions.Predicate

/**
 * The news feed, or given a user id that user's. The list shows the items the tab's predicate
 * accepts and, in the user's own feed, of the kinds chosen in FilterFeedActivity.
 */
class NewsFeedLoader(context: Context, private val userId: String?) : FeedLoader(context) {

    private var predicate: Predicate<MessageItem>? = null

    override fun fetch(page: Int) =
        if (userId == null) App.apiManager.apiService.getFeed(page)
        else App.apiManager.apiService.getUserFeed(userId, page)

    /** Shows the items the predicate accepts (all when null). */
    fun filter(predicate: Predicate<MessageItem>?) {
        this.predicate = predicate
        // Filters the loaded items again; nothing is fetched.
        show()
    }

    /** Applies the filter again (the kinds may have changed). */
    fun filter() = show()

    /**
     * A null predicate passes every item; the kind filter applies only when userId is null.
     */
    override fun shows(item: MessageItem) =
        predicate?.test(item) != false && (userId != null || FilterFeedActivity.isShown(context, item.type))
}
