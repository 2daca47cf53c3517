package com.renlenor.mybuilder.features.downline_reporting.models.standard.general

import io.realm.RealmObject

/** A call-to-action button: its label and the link it opens. */
open class Cta : RealmObject() {
    /**
     * Keeps 0 when the JSON has no uId, since Gson calls the no-argument constructor.
     */
    var uId: Long = 0
    var label: String? = null
    var content: String? = null
}
