/*
 * Wraps the order history's pages so the whole history can be handed by intent to
 * StandardOrderHistoryViewAllActivity. WidgetsAdapter drops it when pagination is empty.
 */
package com.renlenor.mybuilder.features.downline_reporting.models.standard.orderhistory

import com.renlenor.mybuilder.features.downline_reporting.models.JsonParcelable
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import io.realm.RealmList

/** The order history: pages of the orders' table. */
open class StandardOrderHistory : JsonParcelable() {
    var pagination: RealmList<Pagination> = RealmList()

    companion object CREATOR : JsonParcelable.Creator<StandardOrderHistory>(StandardOrderHistory::class.java)
}
