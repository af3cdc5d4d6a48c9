/*
 * Holds one lesson's identity, live-session times and learning progress as a Java-serializable
 * value.
 */
package com.mitalia.classx.course.bean

import java.io.Serializable

/**
 * Progress fields are var, so they can change in place, while identity fields stay fixed.
 */
data class Lesson(
    var isLastLearnedLesson: Boolean,
    var learnStatus: Int,
    val lessonId: Int,
    val lessonType: Int,
    val liveLessonEndTime: String?,
    val liveLessonStartTime: String?,
    val liveLessonStatus: Int,
    val name: String,
    val ocsId: String?,
    val roomId: String,
    var totalStudyDuration: Int,
    var lastPlayPosition: Int,
    var totalTime: Int,
    val scheduleReviews: List<Review>?
) : Serializable
