/*
 * Shows the full personally-enrolled list. It reads a pagination object from the hosting
 * activity's intent and hands it to StandardPersonallyEnrolledAdapter on a vertical RecyclerView
 * in the reused leaderboard view-all layout. All rows come from that one extra, and nothing is
 * fetched here.
 */
package com.renlenor.mybuilder.features.downline_reporting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseFragment
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.features.downline_reporting.adapters.StandardPersonallyEnrolledAdapter
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import kotlinx.android.synthetic.main.fragment_leaderboard_view_all.*

class StandardPersonallyEnrolledViewAllFragment : BaseFragment()
{
    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_leaderboard_view_all, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        var menuTitle = LocalizationManager.translate(getString(R.string.personally_enrolled))
        updateMenu(view, menuTitle)

        activity?.run {
            intent?.run {
                // Without the pagination extra, only the menu title is set and the list has no
                // adapter.
                if (hasExtra(PAGINATION))
                {
                    val pagination = getParcelableExtra<Pagination>(PAGINATION)

                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = RecyclerView.VERTICAL
                    rvItems.layoutManager = layoutManager

                    // With nested scrolling off, the list does not hand its scroll events to an
                    // enclosing scrolling parent.
                    rvItems.isNestedScrollingEnabled = false
                    rvItems.adapter = StandardPersonallyEnrolledAdapter(pagination)
                }
            }
        }
    }

    companion object
    {
        // Same key text as the order history screen's PAGINATION, but it is a separate constant.
        const val PAGINATION    = "pagination"

        fun newInstance() = StandardPersonallyEnrolledViewAllFragment()
    }

}
