/*
 * Realm model of a product sample. It has plain nullable fields for texts, image URLs, prices,
 * weight and shipping types, and StringRealm lists for languages, market ids and tags. It also
 * links to one drips object and to a list of letters. The class must stay open with a no-argument
 * constructor so that Realm can subclass it.
 */
package com.renlenor.mybuilder.features.samples.data

import com.renlenor.mybuilder.data.local.StringRealm
import io.realm.RealmList
import io.realm.RealmObject

/** A product sample to ship to a contact: its texts, images, prices, shipping and linked asset. */
open class Sample : RealmObject() {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var isShareable: Boolean? = null
    var imageUrl: String? = null
    var filenameUrl: String? = null
    var detailImageUrl: String? = null
    var previewUrl: String? = null
    var created: String? = null
    var disabled: String? = null
    var key: String? = null
    var downloaded: Int = 0
    var downloaded_path: String? = null
    var message: String? = null
    var realmLanguages: RealmList<StringRealm>? = null
    var realmMarketIds: RealmList<StringRealm>? = null
    var realmTags: RealmList<StringRealm>? = null
    var timeTagged: Long = 0
    var tagDate: String? = null
    var price: String? = null
    var internationalPrice: String? = null
    var weight: String? = null
    var domesticShippingTypeId: String? = null
    var internationalShippingTypeId: String? = null
    var userPhoneScriptId: String? = null
    var isFavorited: Boolean = false
    var removed: Int = 0
    var list_order: Int = 0
    var type: String? = null
    var fontSize: String? = null
    var relatedMyshipAssetId: String? = null
    /**
     * A single link and a list link to other Realm objects; both stay null until set.
     */
    var drips: AssociatedDrips? = null
    var realmLetters: RealmList<Letter>? = null
    var restrictedStates: Boolean = false
}

// Linked from Sample; no field of theirs is read.
open class AssociatedDrips : RealmObject()
/**
 * Though empty, each of these classes extending RealmObject is still part of the Realm schema.
 */
open class Letter : RealmObject()
