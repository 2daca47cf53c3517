package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose

/**
 * Gson envelope holding a lessons list.
 */
class LessonsWrapper (
        @Expose
        val lessons: List<Lesson>)
