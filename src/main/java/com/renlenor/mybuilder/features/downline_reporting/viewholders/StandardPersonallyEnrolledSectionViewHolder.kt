/*
 * Binds one personally enrolled section into a card with three parts: a horizontally paged list of
 * its pages, a strip of page indicators, and a panel below them holding a "view all" button and
 * the section's CTA buttons. setData sets up the pager and the indicator adapters, then registers
 * a page-change listener. On each settled page change, the listener moves the active indicator and
 * rebuilds the panel from that page's pagination entry. No state is kept in fields, and views are
 * looked up on itemView each time they are needed.
 */
package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.extensions.toStringDefaultEmpty
import com.renlenor.mybuilder.features.downline_reporting.activities.StandardPersonallyEnrolledViewAllActivity
import com.renlenor.mybuilder.features.downline_reporting.adapters.PagesAdapter
import com.renlenor.mybuilder.features.downline_reporting.adapters.StandardPersonallyEnrolledAdapter
import com.renlenor.mybuilder.features.downline_reporting.adapters.StandardPersonallyEnrolledSectionAdapter
import com.renlenor.mybuilder.features.downline_reporting.fragments.StandardPersonallyEnrolledViewAllFragment
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Cta
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import com.renlenor.mybuilder.features.downline_reporting.models.standard.personally.StandardPersonallyEnrolled
import com.renlenor.mybuilder.features.launch_steps.layoutmanagers.AbstractPagerLLM
import com.renlenor.mybuilder.features.launch_steps.layoutmanagers.ViewPagerLayoutManager
import com.renlenor.mybuilder.features.webview.WebsiteActivity
import com.renlenor.mybuilder.ui.widgets.TranslatedText

import io.realm.RealmList

class StandardPersonallyEnrolledSectionViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    fun setData(personallyEnrolled: StandardPersonallyEnrolled) {
        itemView.findViewById<TranslatedText>(R.id.tvTitle).text = itemView.context.resources.getString(R.string.personally_enrolled)
        // Needs at least one pagination entry, because the panel first reflects page 0 before any
        // page change arrives.
        setUpViewAllPanel(personallyEnrolled, personallyEnrolled.pagination[0])
        val pagerLayoutManager = ViewPagerLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = pagerLayoutManager
        itemView.findViewById<RecyclerView>(R.id.recycler_view).adapter = StandardPersonallyEnrolledSectionAdapter(personallyEnrolled)
        itemView.findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)

        val pagesRVLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.recycler_view_pages).layoutManager = pagesRVLayoutManager
        // One indicator is made for each pagination entry, so the indicator count equals the page
        // count.
        val adapter = PagesAdapter(personallyEnrolled.pagination.size, true)
        itemView.findViewById<RecyclerView>(R.id.recycler_view_pages).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.recycler_view_pages).setHasFixedSize(true)

        // newPage indexes pagination directly, so the pager's pages must map one-to-one onto
        // pagination entries in the same order.
        val pageChangeListener = object : AbstractPagerLLM.PageChangeListener {
            override fun onPageChanged(prevPage: Int, newPage: Int) {
                adapter.setActive(newPage)
                setUpViewAllPanel(personallyEnrolled, personallyEnrolled.pagination[newPage])
            }

            // The panel and indicators are left alone while a page is still moving and update only
            // once it has settled.
            override fun onPageChanging(currPage: Int, newPage: Int) {

            }
        }
        // Each bind creates a fresh layout manager and gives this listener to it, so a listener
        // from an earlier bind stays with the manager that was replaced.
        pagerLayoutManager.withPageChangeListener(pageChangeListener)
    }

    /**
     * The outer panel is shown when either control is needed and hidden when neither is. Each
     * control is then toggled on its own. For example, a page whose row count is within
     * StandardPersonallyEnrolledAdapter.MAX_ROWS, in a section with one CTA, shows the panel with
     * the CTA buttons and no view-all button.
     */
    private fun setUpViewAllPanel(personallyEnrolled: StandardPersonallyEnrolled,
                                  pagination: Pagination) {
        if (needShowViewAllButton(pagination) || needShowCtaButtons(personallyEnrolled)) {
            itemView.findViewById<View>(R.id.view_all_main_layout).show()
        } else {
            itemView.findViewById<View>(R.id.view_all_main_layout).gone()
        }
        if (needShowViewAllButton(pagination)) {
            showViewAllButton(pagination)
        } else {
            itemView.findViewById<View>(R.id.view_all).gone()
        }
        if (needShowCtaButtons(personallyEnrolled)) {
            showCtaButtons(personallyEnrolled.cta)
        } else {
            itemView.findViewById<FlexboxLayout>(R.id.cta_flexbox).gone()
        }
    }

    // The "view all" button is only offered when the page has more than four rows
    private fun needShowViewAllButton(pagination: Pagination?): Boolean {
        // A null pagination, table content or row list counts as zero rows, so it never shows the
        // button.
        return (pagination?.tableContent?.rows?.size ?: 0) > StandardPersonallyEnrolledAdapter.MAX_ROWS
    }

    private fun needShowCtaButtons(personallyEnrolled: StandardPersonallyEnrolled): Boolean {
        // The CTA list belongs to the whole section, so its visibility does not vary by page,
        // although the buttons are rebuilt on every page change.
        return !personallyEnrolled.cta.isEmpty()
    }

    private fun showViewAllButton(pagination: Pagination) {
        itemView.findViewById<View>(R.id.view_all).show()
        itemView.findViewById<TextView>(R.id.view_all).text = LocalizationManager.translate(itemView.resources.getString(R.string.view_all))
        // The click listener captures this page's pagination. Because it is replaced on each page
        // change, a tap always opens the data for the page in view.
        itemView.findViewById<View>(R.id.view_all).setOnClickListener {
            val intent = Intent(itemView.context, StandardPersonallyEnrolledViewAllActivity::class.java)
            intent.putExtra(StandardPersonallyEnrolledViewAllFragment.PAGINATION, pagination)
            itemView.context.startActivity(intent)
        }
    }

    private fun showCtaButtons(cta: RealmList<Cta>) {
        val inflater = LayoutInflater.from(itemView.context)
        itemView.findViewById<FlexboxLayout>(R.id.cta_flexbox).show()
        // The buttons are cleared first so that repeated calls, one per page change, do not stack
        // duplicate buttons.
        itemView.findViewById<FlexboxLayout>(R.id.cta_flexbox).removeAllViews()
        cta.forEach { currentCta ->
            val ctaButton: TextView = inflater.inflate(R.layout.cta_button_standard_overview,
                    itemView.findViewById<FlexboxLayout>(R.id.cta_flexbox), false) as TextView
            itemView.findViewById<FlexboxLayout>(R.id.cta_flexbox).addView(ctaButton)
            ctaButton.text = currentCta.label.toStringDefaultEmpty()
            ctaButton.setOnClickListener {
                WebsiteActivity.openWebsite(itemView.context, currentCta.content)
            }
        }
    }
}
