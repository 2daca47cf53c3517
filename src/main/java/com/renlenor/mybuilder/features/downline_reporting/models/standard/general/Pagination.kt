/*
 * Holds one page of a standard report with its table. As a JsonParcelable, it travels inside an
 * intent extra with its tableContent.
 */
package com.renlenor.mybuilder.features.downline_reporting.models.standard.general

import com.renlenor.mybuilder.features.downline_reporting.models.JsonParcelable

/** One page of a report: its title and its table. */
open class Pagination : JsonParcelable() {
    var uId: Long = 0
    var title: String? = null
    var subTitle: String? = null
    var progress: String? = null
    var sortOrder: Int = 0
    var currentRank: Int = 0
    var tableContent: TableContent? = null

    companion object CREATOR : JsonParcelable.Creator<Pagination>(Pagination::class.java)
}
