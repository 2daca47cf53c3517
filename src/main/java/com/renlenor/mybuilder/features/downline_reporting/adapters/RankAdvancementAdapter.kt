package com.renlenor.mybuilder.features.downline_reporting.adapters

import android.content.Context
import android.widget.ArrayAdapter

/** The rank picker's closed item: the picked rank's title. */
class RankAdvancementAdapter(context: Context?, ranks: ArrayList<String>) :
    ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item, ranks)

/** The rank picker's open list: every rank's title. */
class RankAdvancementDropdownAdapter(context: Context?, ranks: ArrayList<String>) :
    ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_dropdown_item, ranks)
