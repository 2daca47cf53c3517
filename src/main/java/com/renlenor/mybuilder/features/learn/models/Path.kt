package com.renlenor.mybuilder.features.learn.models

/**
 * A learning path of paths.json; course_number and progress are filled in by the app.
 */
class Path(
        val uuid: String,
        val title: String,
        var image_url: String,
        var course_number: Int,
        var progress: Float,
        val markets: List<String>,
        val locale: String)
