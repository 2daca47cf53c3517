package com.renlenor.mybuilder.features.learn.models

import com.google.gson.annotations.Expose

/**
 * Gson envelope holding a awards list.
 */
class AwardsWrapper (
        @Expose
        val awards: List<Award>)
