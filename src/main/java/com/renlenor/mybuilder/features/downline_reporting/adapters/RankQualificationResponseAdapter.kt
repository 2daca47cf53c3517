/*
 * Binds each qualification response in items, in order, to a row with its description and its
 * actual over required value, coloured by whether it qualifies.
 */
package com.renlenor.mybuilder.features.downline_reporting.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.features.downline_reporting.models.Widget
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.QualificationResponse
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.RankAdvancement

/**
 * The qualification responses of a rank: each requirement with what the member has of what it
 * requires, in the accent colour once it is met.
 */
class RankQualificationResponseAdapter(
    widget: Widget,
    rankAdvancement: RankAdvancement?,
    subTitle: String,
    private val items: ArrayList<QualificationResponse>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_qualification_response, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A missing description shows as an empty label.
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = item.description.orEmpty()
        holder.itemView.findViewById<TextView>(R.id.tvValue).apply {
            // Actual 3 and required 5 read "3 / 5"; a missing value shows as nothing, for example
            // " / 5".
            text = "${item.actual.orEmpty()} / ${item.required.orEmpty()}"
            // parseColor takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException on
            // anything else, so the accent colour must come in that form; rows that don't qualify
            // get the fixed #929292.
            setTextColor(Color.parseColor(if (item.qualifies) ThemeManager.ACCENT_COLOR() else "#929292"))
        }
    }
}
