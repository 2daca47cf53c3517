/*
 * A Realm model that Gson parses from an overview widget's payload. WidgetsAdapter binds it,
 * together with its widget, through StandardOverviewViewHolder.
 */
package com.renlenor.mybuilder.features.downline_reporting.models.standard.overview

import com.renlenor.mybuilder.features.downline_reporting.models.Error
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Cta
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Grid
import io.realm.RealmList
import io.realm.RealmObject

/** The overview tile: the member, their rank and join date, a stats grid and buttons. */
open class StandardOverview : RealmObject() {
    var id: Int = 0
    var slug: String? = null
    var name: String? = null
    var rank: String? = null
    var photoUrl: String? = null
    var joinDateLabel: String? = null
    var joinDate: String? = null
    var subtitle: String? = null
    var errors: Error? = null
    var gridTitle: String? = null
    /**
     * Both lists start empty, so a payload without cta or grid still gives empty lists rather than
     * null, unless the JSON sets them to null.
     */
    var cta: RealmList<Cta> = RealmList()
    var grid: RealmList<Grid> = RealmList()
}
