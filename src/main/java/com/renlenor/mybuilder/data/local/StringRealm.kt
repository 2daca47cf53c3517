package com.renlenor.mybuilder.data.local

import io.realm.RealmObject

/** A string in a Realm list (Realm lists hold models, not plain strings). */
open class StringRealm(var value: String? = null) : RealmObject()
