/*
 * Turns the backend's widgets into dashboard rows, built once at construction: widgets are sorted
 * by sort_order, paired with the first report their slug's list holds, and dropped when there is
 * none. The report's class picks the view type, which is also the layout resource that gets
 * inflated, so type, layout and holder agree. Overview and personally-enrolled reports bind
 * inline, while rank-advancement and order-history reports become tiles whose View all opens their
 * own activity.
 */
package com.renlenor.mybuilder.features.downline_reporting.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.downline_reporting.activities.RankAdvancementViewAllActivity
import com.renlenor.mybuilder.features.downline_reporting.activities.StandardOrderHistoryViewAllActivity
import com.renlenor.mybuilder.features.downline_reporting.models.Widget
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.RankAdvancement
import com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory.StandardOrderHistory
import com.renlenor.mybuilder.features.downline_reporting.models.standard.overview.StandardOverview
import com.renlenor.mybuilder.features.downline_reporting.models.standard.personally.StandardPersonallyEnrolled
import com.renlenor.mybuilder.features.downline_reporting.viewholders.StandardOverviewViewHolder
import com.renlenor.mybuilder.features.downline_reporting.viewholders.StandardPersonallyEnrolledSectionViewHolder
import com.renlenor.mybuilder.features.downline_reporting.viewholders.WidgetTileViewHolder

/** The dashboard: the widgets in their sort order, each bound by the view holder of its kind. */
class WidgetsAdapter(widgets: List<Widget>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Each widget with the report its payload holds; a widget without one is left out. */
    private val rows = widgets.sortedBy { it.sort_order }.mapNotNull { widget -> report(widget)?.let { widget to it } }

    override fun getItemCount() = rows.size

    /**
     * Layout ids double as view types. Any report that is not an overview or a personally-enrolled
     * section gets the tile layout.
     */
    override fun getItemViewType(position: Int) = when (rows[position].second) {
        is StandardOverview -> R.layout.item_standard_overview
        is StandardPersonallyEnrolled -> R.layout.item_standard_personally_enrolled
        else -> R.layout.item_widget_tile
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_standard_overview -> StandardOverviewViewHolder(view)
            R.layout.item_standard_personally_enrolled -> StandardPersonallyEnrolledSectionViewHolder(view)
            else -> WidgetTileViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (widget, report) = rows[position]
        val context = holder.itemView.context
        // The casts hold because the holder was made from the view type this same report chose.
        // The when needs no else, since report() yields only these four classes.
        when (report) {
            is StandardOverview -> (holder as StandardOverviewViewHolder).setData(widget, report)
            is StandardPersonallyEnrolled -> (holder as StandardPersonallyEnrolledSectionViewHolder).setData(report)
            is RankAdvancement -> (holder as WidgetTileViewHolder)
                .setData(widget.title, RankAdvancementViewAllActivity.intent(context, widget, report))
            is StandardOrderHistory -> (holder as WidgetTileViewHolder)
                .setData(widget.title, StandardOrderHistoryViewAllActivity.intent(context, report))
        }
    }

    /**
     * Only the first item of the slug's list counts, and an empty list or an unknown slug gives
     * null, so the widget is left out. Paged sections also need at least one page, so an order
     * history with an empty pagination gets no tile.
     */
    private fun report(widget: Widget): Any? = when (widget.slug) {
        Widget.STANDARD_OVERVIEW -> widget.mStandardOverview.firstOrNull()
        Widget.STANDARD_PERSONALLY_ENROLLED -> widget.mStandardPersonallyEnrolled.firstOrNull()?.takeIf { it.pagination.isNotEmpty() }
        Widget.RANK_ADVANCEMENT -> widget.mRankAdvancement.firstOrNull()
        Widget.STANDARD_ORDER_HISTORY -> widget.mStandardOrderHistory.firstOrNull()?.takeIf { it.pagination.isNotEmpty() }
        else -> null
    }
}
