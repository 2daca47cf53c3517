/*
 * Joins a course list and a LessonsWrapper into one Pair, the input shape CourseLessonCountSetter
 * takes, so two RxJava sources can be combined before counting.
 */
package com.renlenor.mybuilder.features.learn

import com.renlenor.mybuilder.features.learn.models.Course
import com.renlenor.mybuilder.features.learn.models.LessonsWrapper

import io.reactivex.functions.BiFunction

object CourseListLessonsZipper : BiFunction<List<Course>, LessonsWrapper, Pair<List<Course>, LessonsWrapper>> {
    override fun apply(courseList: List<Course>, lessonsWrapper: LessonsWrapper): Pair<List<Course>, LessonsWrapper> {
        return Pair(courseList, lessonsWrapper)
    }
}
