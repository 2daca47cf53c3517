package com.renlenor.mybuilder.features.downline_reporting.models

import io.realm.RealmObject

/** The errors a report widget may carry; nothing reads them. */
open class Error : RealmObject()
