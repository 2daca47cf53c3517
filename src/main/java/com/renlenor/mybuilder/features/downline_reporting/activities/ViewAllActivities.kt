/*
 * Three activities that each only host one view-all fragment, created by the function handed to
 * ViewAllHostActivity; each fragment reads its hosting activity's intent extras. Two of them build
 * that intent in an intent() helper, packing the data their fragment needs.
 */
package com.renlenor.mybuilder.features.downline_reporting.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.features.downline_reporting.fragments.RankAdvancementViewAllFragment
import com.renlenor.mybuilder.features.downline_reporting.fragments.StandardOrderHistoryViewAllFragment
import com.renlenor.mybuilder.features.downline_reporting.fragments.StandardPersonallyEnrolledViewAllFragment
import com.renlenor.mybuilder.features.downline_reporting.models.Widget
import com.renlenor.mybuilder.features.downline_reporting.models.rankadvance.RankAdvancement
import com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory.StandardOrderHistory

/** Hosts a view-all screen; the fragment reads this activity's intent extras. */
abstract class ViewAllHostActivity(private val screen: () -> Fragment) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // screen() runs only on first creation; after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, screen()).commit()
        }
    }
}

/** All rows of one personally-enrolled page (extra "pagination"). */
class StandardPersonallyEnrolledViewAllActivity : ViewAllHostActivity(StandardPersonallyEnrolledViewAllFragment::newInstance)

/** The rank advancement with its rank picker. */
class RankAdvancementViewAllActivity : ViewAllHostActivity(RankAdvancementViewAllFragment::newInstance) {
    companion object {
        /**
         * The rank advancement goes along whole, next to its responses already unpacked and the
         * widget.
         */
        fun intent(context: Context, widget: Widget, rankAdvancement: RankAdvancement): Intent {
            // Flattens every leg's responses into one ArrayList, the type
            // putParcelableArrayListExtra takes; with no legs or no responses the list is empty.
            val responses = ArrayList(rankAdvancement.payeeQualificationLegs?.arrayOfQualificationResponse.orEmpty()
                .flatMap { it.qualificationResponse.orEmpty() })
            return Intent(context, RankAdvancementViewAllActivity::class.java)
                .putExtra(RankAdvancementViewAllFragment.EXTRA_WIDGET, widget)
                .putParcelableArrayListExtra(RankAdvancementViewAllFragment.EXTRA_QUALIFICATION_RESPONSES, responses)
                .putExtra(RankAdvancementViewAllFragment.EXTRA_SUB_TITLE, widget.title.orEmpty())
                .putExtra(RankAdvancementViewAllFragment.EXTRA_RANK_ADVANCEMENT, rankAdvancement)
        }
    }
}

/** The orders of the order history's first page. */
class StandardOrderHistoryViewAllActivity : ViewAllHostActivity(StandardOrderHistoryViewAllFragment::newInstance) {
    companion object {
        fun intent(context: Context, orderHistory: StandardOrderHistory): Intent =
            Intent(context, StandardOrderHistoryViewAllActivity::class.java)
                .putExtra(StandardOrderHistoryViewAllFragment.ORDER_HISTORY, orderHistory)
                .putExtra(StandardOrderHistoryViewAllFragment.PAGINATION, orderHistory.pagination[0])
    }
}
