package com.renlenor.mybuilder.features.learn

/** The kinds of lesson (Lesson.getType). */
object LessonUtils {
    /**
     * Compared with what Lesson.getType returns, so these strings must match those values exactly.
     */
    const val LESSON_TYPE_INTERACTIVE = "interactive"
    const val LESSON_TYPE_READING = "reading"
}
