package com.renlenor.mybuilder.features.samples.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder of a row's view; the adapter binds the row itself. */
class UniversalViewHolder(view: View) : RecyclerView.ViewHolder(view)
