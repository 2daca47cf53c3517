package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose

/**
 * Gson envelope holding a quizzes list.
 */
class QuizzesWrapper (
        @Expose
        val quizzes: List<Quiz>)
