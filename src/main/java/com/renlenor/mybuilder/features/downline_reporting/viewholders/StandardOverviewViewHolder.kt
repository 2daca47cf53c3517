/*
 * Fills one RecyclerView row from a Widget and its StandardOverview: the widget title, a circular
 * profile photo when the URL is valid, name, rank, an optional subtitle and join date. It then
 * rebuilds two FlexboxLayout containers, one from the overview's grid stats and one from its cta
 * entries. Both containers are emptied before they are filled again, because a recycled holder
 * still holds the children from its last bind. Grid cells are placed three to a line, and each cta
 * button opens its content through WebsiteActivity.
 */
package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.extensions.toStringDefaultEmpty
import com.renlenor.mybuilder.features.downline_reporting.models.Widget
import com.renlenor.mybuilder.features.downline_reporting.models.standard.overview.StandardOverview
import com.renlenor.mybuilder.features.webview.WebsiteActivity
import com.renlenor.mybuilder.ui.widgets.AccentedText
import com.renlenor.mybuilder.ui.widgets.TranslatedText
import com.renlenor.mybuilder.utils.transformation.CircleTransform
import com.squareup.picasso.Picasso

class StandardOverviewViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Grid cells per line: a cell whose index is a multiple of this value starts a new line.
     */
    private val MAX_ITEM_PER_ROW = 3

    fun setData(widget: Widget, overview: StandardOverview) {
        v.findViewById<TranslatedText>(R.id.title).text = widget.title.toStringDefaultEmpty()

        val profilePhoto = overview.photoUrl
        // URLUtil.isValidUrl returns false for a null or empty value, so no Picasso request is
        // made for a missing photo.
        if (URLUtil.isValidUrl(profilePhoto)) {
            Picasso.get().load(profilePhoto)
                .transform(CircleTransform())
                .into(v.findViewById<ImageView>(R.id.profile_photo))
        }
        v.findViewById<AccentedText>(R.id.name).text = overview.name.toStringDefaultEmpty()
        v.findViewById<TranslatedText>(R.id.rank_txt).text = overview.rank.toStringDefaultEmpty()

        // A null or empty subtitle takes the gone() branch; otherwise show() is called and then
        // the text is set.
        if (overview.subtitle.isNullOrEmpty()) {
            v.findViewById<TranslatedText>(R.id.subtitle_txt).gone()
        } else {
            v.findViewById<TranslatedText>(R.id.subtitle_txt).show()
            v.findViewById<TranslatedText>(R.id.subtitle_txt).text = overview.subtitle
        }

        v.findViewById<AccentedText>(R.id.join_date).text = overview.joinDate.toStringDefaultEmpty()
        v.findViewById<TranslatedText>(R.id.join_date_title).text = overview.joinDateLabel.toStringDefaultEmpty()

        // The grid heading follows the same rule as the subtitle: gone() when null or empty,
        // show() plus text otherwise.
        if (overview.gridTitle.isNullOrEmpty()) {
            v.findViewById<TextView>(R.id.grid_title).gone()
        } else {
            v.findViewById<TextView>(R.id.grid_title).show()
            v.findViewById<TextView>(R.id.grid_title).text = overview.gridTitle
        }

        val layoutInflater = LayoutInflater.from(v.context)

        // Clears the cells from the last bind; without this, a reused row would add the new cells
        // after the old ones.
        v.findViewById<FlexboxLayout>(R.id.grid_flexbox).removeAllViews()
        // Each cell is inflated with the flexbox as parent but not attached, so it gets
        // FlexboxLayout.LayoutParams (the cast below relies on this). It is then added by hand.
        overview.grid.forEachIndexed { index, stats ->
            val gridItem = layoutInflater.inflate(
                R.layout.grid_item_standard_overview,
                v.findViewById<FlexboxLayout>(R.id.grid_flexbox),
                false
            ) as ViewGroup
            v.findViewById<FlexboxLayout>(R.id.grid_flexbox).addView(gridItem)

            gridItem.findViewById<AccentedText>(R.id.content_txt).text = stats.content.toStringDefaultEmpty()
            gridItem.findViewById<TextView>(R.id.label_txt).text = stats.label.toStringDefaultEmpty()

            // Example: seven stats give indexes 0 to 6. Indexes 0, 3 and 6 wrap, which gives lines
            // of 3, 3 and 1.
            if (index % MAX_ITEM_PER_ROW == 0) {
                // flexbox only wraps based on the width of the parent,
                // so a line break is added manually by setting the wrapBefore attribute
                val params = gridItem.layoutParams as FlexboxLayout.LayoutParams
                params.isWrapBefore = true
                gridItem.layoutParams = params
            }
        }

        // The cta container is cleared for the same reason as the grid.
        v.findViewById<FlexboxLayout>(R.id.cta_flexbox).removeAllViews()
        overview.cta.forEach {
            val ctaItem =
                layoutInflater.inflate(R.layout.cta_button_standard_overview, v.findViewById<FlexboxLayout>(R.id.cta_flexbox), false) as TextView
            v.findViewById<FlexboxLayout>(R.id.cta_flexbox).addView(ctaItem)
            ctaItem.text = it.label.toStringDefaultEmpty()
            // The lambda captures this iteration's cta entry, so each button opens its own
            // content.
            ctaItem.setOnClickListener { _ ->
                WebsiteActivity.openWebsite(itemView.context, it.content)
            }
        }
    }
}
