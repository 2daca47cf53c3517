/*
 * Drives a radio-style list of filter rows in one of two modes: with sortAdapter set it shows
 * fixed sort options, otherwise it shows one row per string in tags. One checked row is tracked by
 * selected, which selectRadio and selectTag move before forcing a full rebind. Taps are passed
 * back as row positions through listener, so the caller maps a position to a filter or a tag. In
 * sort mode customAdapter adds a leading row, and the row order matches
 * FilterViewAllViewModel.Filter.newInstance.
 */
package com.renlenor.mybuilder.features.view_all

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.data.managers.ThemeManager
import com.renlenor.mybuilder.features.samples.viewholders.UniversalViewHolder
import com.renlenor.mybuilder.interfaces.ItemClickListener
import kotlinx.android.synthetic.main.list_item_filter_tag.view.*

class FilterAdapter(
        var sortAdapter: Boolean = false,
        var tags: List<String> = listOf(),
        var listener : ItemClickListener.OnOneClickListener<Int>,
        var customAdapter : Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Position of the checked row; each bound position is compared against it, so -1 leaves no row
    // checked.
    private var selected = 0

    companion object {
        const val SORT_OPTIONS = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UniversalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_filter_tag, parent, false))
    }

    // Returning the position makes every row its own view type, so a holder is only reused for the
    // same position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        // Sort mode yields 2 rows, or 3 when customAdapter adds the type row; tag mode yields one
        // row per tag.
        return if(sortAdapter) (if(customAdapter) 1 else 0) + SORT_OPTIONS else (tags.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row and its button report the same position, so a tap anywhere on the row selects
        // it.
        holder.itemView.setOnClickListener { listener.onItemClicked(position) }
        holder.itemView.button.setOnClickListener { listener.onItemClicked(position) }

        // The last row hides its divider; the others set it visible explicitly because recycled
        // holders may still carry GONE.
        if(position == itemCount-1){
            holder.itemView.divider.visibility = View.GONE
        }else{
            holder.itemView.divider.visibility = View.VISIBLE
        }

        holder.itemView.title.setTextColor(Color.parseColor(ThemeManager.M_TEXT_COLOR()))

        holder.itemView.button.isChecked = position == selected

        // With customAdapter rows 0, 1 and 2 read type, chronological and alphabetical; without it
        // rows 0 and 1 read chronological and alphabetical.
        if(sortAdapter){
            when(position){
                0 -> {
                    if(customAdapter){
                        holder.itemView.title.text = LocalizationManager.translate(holder.itemView.context.getString(R.string.tool_type))
                    }else{
                        holder.itemView.title.text = LocalizationManager.translate(holder.itemView.context.getString(R.string.chronological))
                    }
                }
                1 -> {
                    if(customAdapter){
                        holder.itemView.title.text = LocalizationManager.translate(holder.itemView.context.getString(R.string.chronological))
                    }else{
                        holder.itemView.title.text = LocalizationManager.translate(holder.itemView.context.getString(R.string.alphabetical))
                    }
                }
                else -> {
                    holder.itemView.title.text = LocalizationManager.translate(holder.itemView.context.getString(R.string.alphabetical))
                }
            }
        }else{
            holder.itemView.title.text = tags[position]
        }
    }

    fun setAssetTags(tags: List<String>){
        this.tags = tags
        notifyDataSetChanged()
    }

    // Custom sections show the type option in the first row, shifting the others down by one
    fun selectRadio(filter: FilterViewAllViewModel.Filter){
        selected = when(filter){
            FilterViewAllViewModel.Filter.CHRONOLOGICAL -> if(customAdapter) 1 else 0
            FilterViewAllViewModel.Filter.ALPHABETICAL -> if(customAdapter) 2 else 1
            FilterViewAllViewModel.Filter.TYPE -> 0
        }
        notifyDataSetChanged()
    }

    fun selectTag(tag: String){
        // A tag that is not in the list gives -1, so no row is checked.
        selected = tags.indexOf(tag)
        notifyDataSetChanged()
    }
}
