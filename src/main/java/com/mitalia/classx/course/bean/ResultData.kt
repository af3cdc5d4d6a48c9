/*
 * Immutable, Serializable course summary holding lesson counts, a learning rate and string dates.
 */
package com.mitalia.classx.course.bean

import java.io.Serializable

/**
 * courseId is an Int here but a String in RecentLiveClass.
 */
data class ResultData(
    val courseCoverUrl: String,
    val courseId: Int,
    val courseLessonLearnedNum: Int,
    val courseLessonNum: Int,
    val courseName: String,
    val expiredDate: String,
    val subtitle: String,
    val lessonLearningRate: Int
): Serializable
