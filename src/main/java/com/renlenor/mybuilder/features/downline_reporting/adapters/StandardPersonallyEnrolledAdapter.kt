/*
 * Lays out one Pagination as a RecyclerView table: position 0 is the header, bound from
 * tableContent.headers, and each later position is a data row one place behind its index. The
 * order-history table builds on this class by extending it.
 */
package com.renlenor.mybuilder.features.downline_reporting.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import com.renlenor.mybuilder.features.downline_reporting.viewholders.StandardPersonallyEnrolledTitleViewHolder
import com.renlenor.mybuilder.features.downline_reporting.viewholders.StandardPersonallyEnrolledViewHolder

/** A page's table: its header row, then its rows (the first [MAX_ROWS] unless showAll). */
open class StandardPersonallyEnrolledAdapter(private val pagination: Pagination?, showAll: Boolean = true) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows are taken once, at construction. A null pagination, table or row list gives no
     * rows, and with showAll false ten rows become four.
     */
    private val rows = pagination?.tableContent?.rows.orEmpty().let { if (showAll) it else it.take(MAX_ROWS) }

    /**
     * The extra item is the header, so an empty table still shows one row.
     */
    override fun getItemCount() = rows.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) HEADER else ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_table_row, parent, false)
        return if (viewType == HEADER) StandardPersonallyEnrolledTitleViewHolder(view) else StandardPersonallyEnrolledViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position n binds rows[n - 1], which matches the header offset in getItemCount.
        when (holder) {
            is StandardPersonallyEnrolledTitleViewHolder -> holder.setData(pagination?.tableContent?.headers)
            is StandardPersonallyEnrolledViewHolder -> holder.setData(rows[position - 1].cells)
        }
    }

    companion object {
        /** The rows a page shows on the dashboard; more are seen through View all. */
        const val MAX_ROWS = 4
        private const val HEADER = 0
        private const val ROW = 1
    }
}
