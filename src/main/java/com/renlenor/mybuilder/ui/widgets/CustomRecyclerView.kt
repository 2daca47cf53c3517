/*
 * Shows a separate empty view in place of this list whenever the adapter is missing or has no
 * items. setAdapter moves one shared observer from the old adapter to the new one, and that
 * observer re-runs the visibility check on change, insert and remove events. setEmptyView stores
 * the view and checks at once. So the empty view may be set before or after the adapter.
 */
package com.renlenor.mybuilder.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {

    // keeps the empty view in sync with the adapter contents
    internal val observer: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            initEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            initEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            initEmptyView()
        }
    }
    private var mEmptyView: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Does nothing until an empty view is set. With a null adapter or zero items the empty view
     * shows and the list is GONE; otherwise it is the reverse.
     */
    internal fun initEmptyView() {
        if (mEmptyView != null) {
            val adapter = adapter
            mEmptyView!!.visibility =
                if (adapter == null || adapter.itemCount == 0) VISIBLE else GONE
            this.visibility = if (adapter == null || adapter.itemCount == 0) GONE else VISIBLE
        }
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        val oldAdapter = getAdapter()
        super.setAdapter(adapter)
        // Unregistering from the previous adapter means a replaced adapter no longer toggles these
        // views.
        oldAdapter?.unregisterAdapterDataObserver(observer)
        adapter?.registerAdapterDataObserver(observer)
        initEmptyView()
    }

     fun setEmptyView(view: View) {
        mEmptyView = view
        initEmptyView()
    }
}
