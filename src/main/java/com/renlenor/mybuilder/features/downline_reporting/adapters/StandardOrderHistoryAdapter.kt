package com.renlenor.mybuilder.features.downline_reporting.adapters

import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory.StandardOrderHistory

/** The orders of one page of the order history, as a table (header row, then every order). */
class StandardOrderHistoryAdapter(orderHistory: StandardOrderHistory?, pagination: Pagination?) :
    StandardPersonallyEnrolledAdapter(pagination)
