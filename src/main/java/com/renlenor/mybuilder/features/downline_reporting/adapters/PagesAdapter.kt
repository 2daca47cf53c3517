package com.renlenor.mybuilder.features.downline_reporting.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R

/** The dots under a pager: one per page, the shown page's dot selected (the first at the start if firstActive). */
class PagesAdapter(private val count: Int, firstActive: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 matches no position, so no dot is selected until setActive is called.
     */
    private var active = if (firstActive) 0 else -1

    fun setActive(position: Int) {
        active = position
        // The whole list is bound again, because both the old and the new selected dot change.
        notifyDataSetChanged()
    }

    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_dot, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.isSelected = position == active
    }
}
