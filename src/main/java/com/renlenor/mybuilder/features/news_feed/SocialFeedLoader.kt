package com.renlenor.mybuilder.features.news_feed

import android.content.Context
import com.renlenor.mybuilder.App

/** The posts of the Social tab. */
class SocialFeedLoader(context: Context) : FeedLoader(context) {

    /**
     * Shows every item, since shows() is not overridden.
     */
    override fun fetch(page: Int) = App.apiManager.apiService.getSocialFeed(page)
}
