/*
 * Shows one page of personally enrolled entries. It sets the page title and wires a nested
 * vertical RecyclerView to a new StandardPersonallyEnrolledAdapter built from the same Pagination.
 */
package com.renlenor.mybuilder.features.downline_reporting.viewholders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.downline_reporting.adapters.StandardPersonallyEnrolledAdapter
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import com.renlenor.mybuilder.ui.widgets.TranslatedText

class StandardPersonallyEnrolledPageViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    fun setData(response: Pagination?) {
        // When the response is null, nothing is touched, and the views keep whatever an earlier
        // bind set.
        if (response != null) {
            v.findViewById<TranslatedText>(R.id.tvTitle).text = response.title
            val context = v.context
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            v.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
            // Stops the inner list from taking part in nested scrolling inside the outer list.
            v.findViewById<RecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = false
            // A fresh adapter is created on every bind, replacing the previous one.
            v.findViewById<RecyclerView>(R.id.recyclerview).adapter = StandardPersonallyEnrolledAdapter(response, false)
        }
    }
}
