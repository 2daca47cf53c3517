package com.renlenor.mybuilder.features.learn.adapters

/**
 * Joins by plain concatenation, so the prefix must supply any separating slash.
 */
fun LessonAdapter.getUrl(path: String): String {
    return "$mediaUrlPrefix$path"
}
