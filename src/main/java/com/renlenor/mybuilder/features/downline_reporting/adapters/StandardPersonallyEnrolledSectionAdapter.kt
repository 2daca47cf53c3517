/*
 * Shows a personally-enrolled section as one list item per Pagination, each handed whole to a page
 * view holder that lays out that page.
 */
package com.renlenor.mybuilder.features.downline_reporting.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.downline_reporting.models.standard.personally.StandardPersonallyEnrolled
import com.renlenor.mybuilder.features.downline_reporting.viewholders.StandardPersonallyEnrolledPageViewHolder

/** The pages of the personally-enrolled section, one table each. */
class StandardPersonallyEnrolledSectionAdapter(private val personallyEnrolled: StandardPersonallyEnrolled) :
    RecyclerView.Adapter<StandardPersonallyEnrolledPageViewHolder>() {

    /**
     * An empty pagination list gives an empty section.
     */
    override fun getItemCount() = personallyEnrolled.pagination.size

    /**
     * All items share one layout, so getItemViewType stays at its default.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StandardPersonallyEnrolledPageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_standard_personally_enrolled_page, parent, false))

    /**
     * Positions index the list directly, so the list must not change while this adapter is
     * attached.
     */
    override fun onBindViewHolder(holder: StandardPersonallyEnrolledPageViewHolder, position: Int) =
        holder.setData(personallyEnrolled.pagination[position])
}
