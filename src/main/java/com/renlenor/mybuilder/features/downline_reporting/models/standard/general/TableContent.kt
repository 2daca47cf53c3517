package com.renlenor.mybuilder.features.downline_reporting.models.standard.general

import io.realm.RealmList
import io.realm.RealmObject

/** A page's table: the header labels and the rows of cells. */
open class TableContent : RealmObject() {
    /**
     * Either list may be null; the table adapter then shows no labels or no rows.
     */
    var headers: RealmList<Header>? = null
    var rows: RealmList<Row>? = null
}

open class Header : RealmObject() {
    var label: String? = null
}

open class Row : RealmObject() {
    var cells: RealmList<Content>? = null
}

/** A table cell: a text value, or an "Object" whose attributes say what it is (an "email" to write to). */
open class Content : RealmObject() {
    var type: String? = null
    var value: String? = null
    var attributes: Attributes? = null
}

/**
 * Type names what the object is, for example "email"; action holds what to do with it.
 */
open class Attributes : RealmObject() {
    var type: String? = null
    var action: String? = null
}

/** One figure of the overview's stats grid. */
open class Grid : RealmObject() {
    var label: String? = null
    var content: String? = null
}
