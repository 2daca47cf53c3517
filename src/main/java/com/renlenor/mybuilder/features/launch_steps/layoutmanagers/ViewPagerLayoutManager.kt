/*
 * Keeps a PagerSnapHelper attached while the list is in a window, and after each scroll-state
 * change reports the position of the view it would snap to: as settled once the scroll is idle,
 * otherwise as changing; AbstractPagerLLM ignores a position equal to the current page.
 */
package com.renlenor.mybuilder.features.launch_steps.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Pages through the items like a view pager: a fling or drag snaps to the next whole page. */
class ViewPagerLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    AbstractPagerLLM(context, orientation, reverseLayout) {

    private val snapHelper = PagerSnapHelper()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        // The helper is detached before the manager itself lets go of the list.
        snapHelper.attachToRecyclerView(null)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // With no view to snap to, as in an empty list, nothing is reported.
        val page = snapHelper.findSnapView(this)?.let { getPosition(it) } ?: return
        if (state == RecyclerView.SCROLL_STATE_IDLE) pageChanged(page) else pageChanging(page)
    }
}
