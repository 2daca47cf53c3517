/*
 * Holds one user's progress on a course, keyed by uuid and tied to a path uuid.
 */
package com.renlenor.mybuilder.features.learn.models

data class CourseUserState(
        val uuid: String,
        var path_uuid: String,
        var progress: Float){

        override fun toString(): String {
                return "[Course] ID=$uuid with Progress: $progress"
        }
}
