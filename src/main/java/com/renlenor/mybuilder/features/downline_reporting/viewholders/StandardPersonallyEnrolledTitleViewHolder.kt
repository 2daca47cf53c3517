/*
 * Builds the header row of a table: every Header becomes a bold, grey, single-line cell added to
 * panel_content, and cells are ellipsized at the end when they overflow. Cells share the row width
 * by weight, using the same weights as the data rows in StandardPersonallyEnrolledViewHolder. The
 * first cell gets 35, the last gets 15 and every middle cell gets 25. With four headers, for
 * instance, the weights add up to 35+25+25+15 = 100.
 */
package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Header
import com.renlenor.mybuilder.ui.widgets.TranslatedText

import io.realm.RealmList

class StandardPersonallyEnrolledTitleViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    fun setData(headers: RealmList<Header>?) {
        // The panel is cleared first, so a null header list leaves it empty and a recycled holder
        // shows one set of header cells.
        itemView.findViewById<LinearLayout>(R.id.panel_content).removeAllViews()
        headers?.let {
            val lastIndex = headers.size - 1
            headers.forEachIndexed { index, header ->
                val infoTextView = TranslatedText(itemView.context)
                infoTextView.setTextColor(Color.parseColor("#929292"))
                infoTextView.setTypeface(infoTextView.typeface, Typeface.BOLD)
                infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                infoTextView.maxLines = 1
                infoTextView.ellipsize = TextUtils.TruncateAt.END
                val layoutParams: LinearLayout.LayoutParams
                // A single header is both first and last, so this branch wins: it gets weight 35
                // with start gravity and, as the only weighted child, fills the row.
                if (index == 0) {
                    // Width 0 lets the weight alone decide each cell's width, so long labels
                    // cannot push other columns aside.
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 35f)
                    infoTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                } else if (index == lastIndex) {
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 15f)
                    infoTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                } else {
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 25f)
                    infoTextView.gravity = Gravity.CENTER
                }
                infoTextView.layoutParams = layoutParams
                infoTextView.text = header.label
                itemView.findViewById<LinearLayout>(R.id.panel_content).addView(infoTextView)
            }
        }
    }
}
