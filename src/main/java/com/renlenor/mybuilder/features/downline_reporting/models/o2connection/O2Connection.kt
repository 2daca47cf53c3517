package com.renlenor.mybuilder.features.downline_reporting.models.o2connection

import io.realm.RealmObject

// Widget lists of report kinds the dashboard does not show: no fields are read.
open class ActiveDownline : RealmObject()
/**
 * RealmObject, because Widget holds them in RealmLists.
 */
open class OrdersExigo : RealmObject()
open class ProfileExigo : RealmObject()
