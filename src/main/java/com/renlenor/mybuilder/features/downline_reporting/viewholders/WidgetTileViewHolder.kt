package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.managers.LocalizationManager

/** A dashboard tile of a report that has its own screen: the widget's title and View all, which opens it. */
class WidgetTileViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    fun setData(title: String?, viewAll: Intent) {
        itemView.findViewById<TextView>(R.id.title).text = title.orEmpty()
        itemView.findViewById<TextView>(R.id.view_all).apply {
            text = LocalizationManager.translate(context.getString(R.string.view_all))
            // The listener is set on every bind, so a recycled tile opens the intent of its
            // current widget.
            setOnClickListener { context.startActivity(viewAll) }
        }
    }
}
