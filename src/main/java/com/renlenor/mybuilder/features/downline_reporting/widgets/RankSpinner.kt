package com.renlenor.mybuilder.features.downline_reporting.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner that shows its closed item from its adapter and its open list from a dropdown adapter. */
class RankSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSpinner(context, attrs) {

    private var dropdownAdapter: SpinnerAdapter? = null

    override fun setAdapter(adapter: SpinnerAdapter?) {
        // Wraps the adapter, so getAdapter returns the wrapper rather than the adapter passed in.
        super.setAdapter(adapter?.let { Joined(it) })
    }

    /** The adapter of the open list; it holds the same items as the spinner's adapter. */
    fun setDropdownAdapter(adapter: SpinnerAdapter) {
        dropdownAdapter = adapter
    }

    /**
     * Positions index both adapters, so their items must match in the same order.
     */
    private inner class Joined(private val main: SpinnerAdapter) : BaseAdapter() {
        override fun getCount() = main.count
        override fun getItem(position: Int): Any? = main.getItem(position)
        override fun getItemId(position: Int) = main.getItemId(position)
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            main.getView(position, convertView, parent)
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            (dropdownAdapter ?: main).getDropDownView(position, convertView, parent)
    }
}
