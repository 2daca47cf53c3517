/*
 * Shows the full order history list. It reads an order history and its pagination from the hosting
 * activity's intent and hands both to StandardOrderHistoryAdapter on a vertical RecyclerView. It
 * reuses the leaderboard view-all layout, so it works only with that layout's rvItems view.
 * Nothing is fetched here, and the list stays empty unless both extras are present.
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
import com.renlenor.mybuilder.features.downline_reporting.adapters.StandardOrderHistoryAdapter
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory.StandardOrderHistory
import kotlinx.android.synthetic.main.fragment_leaderboard_view_all.*

class StandardOrderHistoryViewAllFragment : BaseFragment()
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

        var menuTitle = LocalizationManager.translate(getString(R.string.order_history))
        updateMenu(view, menuTitle)

        activity?.run {
            intent?.run {
                // Both extras are required because the adapter takes the order history and its
                // pagination together.
                if (hasExtra(PAGINATION) && hasExtra(ORDER_HISTORY))
                {
                    val orderHistory = getParcelableExtra<StandardOrderHistory>(ORDER_HISTORY)
                    val pagination = getParcelableExtra<Pagination>(PAGINATION)

                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = RecyclerView.VERTICAL
                    rvItems.layoutManager = layoutManager

                    // With nested scrolling off, the list does not hand its scroll events to an
                    // enclosing scrolling parent.
                    rvItems.isNestedScrollingEnabled = false
                    rvItems.adapter = StandardOrderHistoryAdapter(orderHistory, pagination)
                }
            }
        }
    }

    companion object
    {
        // Intent keys that the launching code must use when it puts these extras.
        const val PAGINATION    = "pagination"
        const val ORDER_HISTORY = "order_history"

        fun newInstance() = StandardOrderHistoryViewAllFragment()
    }

}
