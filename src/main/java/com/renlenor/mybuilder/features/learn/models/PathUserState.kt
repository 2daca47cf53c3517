/*
 * A path's stored progress, keyed by the path's uuid, with a readable one-line toString.
 */
package com.renlenor.mybuilder.features.learn.models

data class PathUserState(
        val uuid: String,
        var progress: Float) {

        override fun toString(): String {
                return "[Path] ID=$uuid with Progress: $progress"
        }
}
