package com.renlenor.mybuilder.features.downline_reporting.models.rankadvance

import com.renlenor.mybuilder.features.downline_reporting.models.JsonParcelable
import io.realm.RealmList
import io.realm.RealmObject

/**
 * The rank qualifications of one rank: the ranks to pick from, the score (percent of steps
 * complete) and the qualification responses of each leg.
 */
open class RankAdvancement : JsonParcelable() {
    var rankID: Int? = null
    var score: String? = null
    /**
     * Ranks and legs are plain Realm models and travel inside this object's JSON when parcelled.
     */
    var ranks: RealmList<Rank>? = null
    var payeeQualificationLegs: PayeeQualificationLegs? = null

    /**
     * Parcelable on its own, because it is a view-all intent extra.
     */
    companion object CREATOR : JsonParcelable.Creator<RankAdvancement>(RankAdvancement::class.java)
}

open class Rank : RealmObject() {
    var id: Int? = null
    var title: String? = null
}

open class PayeeQualificationLegs : RealmObject() {
    var arrayOfQualificationResponse: RealmList<ArrayOfQualificationResponse>? = null
}

open class ArrayOfQualificationResponse : RealmObject() {
    var qualificationResponse: RealmList<QualificationResponse>? = null
}

/** One requirement of the rank: what is required, what the member has, and whether it is met. */
open class QualificationResponse : JsonParcelable() {
    var description: String? = null
    var required: String? = null
    var actual: String? = null
    var qualifies: Boolean = false

    companion object CREATOR : JsonParcelable.Creator<QualificationResponse>(QualificationResponse::class.java)
}
