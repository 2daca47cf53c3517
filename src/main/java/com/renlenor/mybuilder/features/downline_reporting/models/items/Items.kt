package com.renlenor.mybuilder.features.downline_reporting.models.items

import io.realm.RealmObject

// Widget lists of report kinds the dashboard does not show: no fields are read.
open class AdditionalServicesItem : RealmObject()
/**
 * Still RealmObjects, because a RealmList holds only Realm models or primitives.
 */
open class BannerItem : RealmObject()
open class MyAutoshipItem : RealmObject()
open class NewEnrollmentsItem : RealmObject()
open class ProfileItem : RealmObject()
open class VolumeHistoryItem : RealmObject()
