package com.renlenor.mybuilder.features.downline_reporting.models.standard.rankadvance

import com.renlenor.mybuilder.features.downline_reporting.models.Error
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Cta
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination
import io.realm.RealmList
import io.realm.RealmObject

/** A rank-advancement report with one page per rank; the dashboard does not show it. */
open class StandardRankAdvancement : RealmObject() {
    var id: Int = 0
    var slug: String? = null
    var daysRemaining: String? = null
    /**
     * Unlike the other models' lists, ranks and cta start null, so read them with a null check.
     */
    var ranks: RealmList<Pagination>? = null
    var errors: Error? = null
    var cta: RealmList<Cta>? = null
}
