package com.renlenor.mybuilder.features.news_feed

import android.os.Bundle
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feed_message.*
import kotlinx.android.synthetic.main.feed_toolbar.*

/** Shows the message of a feed item (extra "extra::message"), under the screen's title. */
open class MessageActivity : BaseActivity() {

    // The subclasses add nothing, so each shows this layout and the same extra.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_message)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // Null when the extra is missing, which leaves the text empty.
        tvFeedMessage.text = intent.getStringExtra("extra::message")
    }
}

/** An announcement of the feed. */
class AnnouncementDetailActivity : MessageActivity()

/** The interactions a feed item tells of. */
class InteractionListActivity : MessageActivity()
