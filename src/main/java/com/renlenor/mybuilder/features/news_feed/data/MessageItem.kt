package com.renlenor.mybuilder.features.news_feed.data

import com.google.gson.annotations.SerializedName

/**
 * An item of the news feed. Its type says what a tap opens: 126 an announcement, 125 the
 * interactions, 124 the asset of the trigger, 321 the asset of the detail id, 123 a sample request
 * (trigger "request_sample_<id>") or else the contact ("<contact id>|..." in the detail id).
 */
data class MessageItem(
    val id: String? = null,
    val type: Int = 0,
    val title: String? = null,
    val message: String? = null,
    val trigger: String? = null,
    @SerializedName("detail_id") val detailId: String? = null,
    @SerializedName("is_reminder") val isReminder: Boolean = false,
    val date: String? = null
)
