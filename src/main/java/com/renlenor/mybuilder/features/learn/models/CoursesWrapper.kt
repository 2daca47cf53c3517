/*
 * Wraps the course list so that Gson can map a courses JSON field.
 */
package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose

class CoursesWrapper (
        @Expose
        val courses: List<Course>)
