package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose

/**
 * Gson envelope holding a paths list.
 */
class PathsWrapper (
        @Expose
        val paths: List<Path>)
