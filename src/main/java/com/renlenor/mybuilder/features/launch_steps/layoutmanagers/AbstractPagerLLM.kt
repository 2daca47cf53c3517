package com.renlenor.mybuilder.features.launch_steps.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A linear layout manager that shows one page at a time and tells a listener when the page changes. */
abstract class AbstractPagerLLM(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    interface PageChangeListener {
        fun onPageChanged(prevPage: Int, newPage: Int)
        fun onPageChanging(currPage: Int, newPage: Int)
    }

    private var listener: PageChangeListener? = null

    /** The page shown. */
    private var currentPage = 0

    fun withPageChangeListener(listener: PageChangeListener): AbstractPagerLLM {
        this.listener = listener
        return this
    }

    /** A scroll towards the page has begun. */
    protected fun pageChanging(newPage: Int) {
        // Leaves currentPage as it is. Only pageChanged moves it, once the scroll settles.
        if (newPage != currentPage) listener?.onPageChanging(currentPage, newPage)
    }

    /** The page has settled. */
    protected fun pageChanged(newPage: Int) {
        // Settling again on the same page sends nothing, so a listener hears each change once.
        if (newPage == currentPage) return
        val prevPage = currentPage
        currentPage = newPage
        listener?.onPageChanged(prevPage, newPage)
    }
}
