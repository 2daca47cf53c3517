package com.renlenor.mybuilder.features.news_feed

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.data.managers.LocalizationManager
import kotlinx.android.synthetic.main.activity_filter_feed.*
import kotlinx.android.synthetic.main.feed_toolbar.*

/** Chooses the kinds of item the news feed shows; the feed applies them when it is back. */
class FilterFeedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_feed)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // linkedMapOf keeps insertion order, so the checkboxes appear as listed.
        KINDS.forEach { (type, label) ->
            llFeedKinds.addView(CheckBox(this).apply {
                text = LocalizationManager.translate(getString(label))
                isChecked = isShown(context, type)
                // Stores the inverse, true meaning hidden, so a type without a key is shown.
                setOnCheckedChangeListener { _, shown ->
                    preferences(context).edit().putBoolean(type.toString(), !shown).apply()
                }
            })
        }
    }

    // Keys are MessageItem types, stored in preferences as their decimal string.
    companion object {
        /** The kinds, by the type of their items. */
        private val KINDS = linkedMapOf(
            126 to R.string.feed_kind_announcements,
            125 to R.string.feed_kind_interactions,
            124 to R.string.feed_kind_tools,
            321 to R.string.feed_kind_related_tools,
            123 to R.string.feed_kind_contacts
        )

        /** The kinds left out, by type. */
        private fun preferences(context: Context) = context.getSharedPreferences("feed_filter", Context.MODE_PRIVATE)

        /** Whether the feed shows items of this type (all, until a kind is unchecked here). */
        fun isShown(context: Context, type: Int) = !preferences(context).getBoolean(type.toString(), false)
    }
}
