package com.renlenor.mybuilder.data.remote

import java.io.Serializable

/**
 * A section of assets the backend lists: its type ("all", "panel", ...) and title. A custom
 * section ("all") mixes tool types, so its list can also be sorted by tool type.
 */
class AssetSection(val type: String, val title: String?, val isCustom: Boolean) : Serializable {

    companion object {
        const val ALL = "all"

        @JvmStatic
        fun createFrom(type: String, title: String?) = AssetSection(type, title, type == ALL)
    }
}
