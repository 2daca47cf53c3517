package com.renlenor.mybuilder.features.downline_reporting.models.standard.earnings

import io.realm.RealmObject

// Widget lists of report kinds the dashboard does not show: no fields are read.
open class StandardEarnings : RealmObject()
