package com.renlenor.mybuilder.features.downline_reporting.models.mydailychoice

import io.realm.RealmObject

// Widget lists of report kinds the dashboard does not show: no fields are read.
open class Dashboard : RealmObject()
/**
 * RealmObject, because Widget holds them in RealmLists.
 */
open class Leaderboard : RealmObject()
