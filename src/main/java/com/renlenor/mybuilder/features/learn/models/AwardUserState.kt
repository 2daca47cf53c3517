/*
 * Holds one user's earned flag for an award, found by its id and parent, and compared by all four
 * fields.
 */
package com.renlenor.mybuilder.features.learn.models

data class AwardUserState(
        val id: Int,
        val parent_uuid: String,
        var parent_class: String,
        var earned: Boolean){

        override fun toString(): String {
                return "[Award] ID=$id is from $parent_class($parent_uuid) is earned?=${earned}"
        }
}
