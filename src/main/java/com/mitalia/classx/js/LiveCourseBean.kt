/*
 * Holds one live lesson's room, timing, schedule, teacher and review values as an immutable data
 * class, with every field nullable so callers must handle missing entries.
 */
package com.mitalia.classx.js

import com.mitalia.classx.course.bean.Review

data class LiveCourseBean(
    val roomId: String?,
    val liveLessonStatus: Int?,
    val nickname: String?,
    val beginTime: String?,
    val endTime: String?,
    val classScheduleId: String?,
    val courseCategoryId: Int?,
    val isNeedPassword: Boolean?,
    val name: String?,
    val scheduleType: Int?,
    val teacherId: String?,
    val teacherNickName: String?,
    val scheduleReviews: List<Review>?,
)
