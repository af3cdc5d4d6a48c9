/*
 * Holds one schedule item as an immutable data class with generated equals, hashCode, copy and
 * toString; only the two times, scheduleReviews, lessonId and courseId may be null.
 */
package com.mitalia.classx.schedule.bean

import com.mitalia.classx.course.bean.Review

/**
 * Unlike in ResultData, classScheduleId is a String, roomId an Int and teacherId a Long, so
 * copying values between the two needs explicit conversion.
 */
data class ScheduleList(
     val beginTime: String?,
     val classScheduleId: String,
     val courseCategoryId: Int,
     val endTime: String?,
     val isNeedPassword: Boolean,
     val isTop: Boolean,
     val liveLessonStatus: Int,
     val name: String,
     val roomId: Int,
     val scheduleType: Int,
     val teacherId: Long,
     val teacherNickName: String,
     val scheduleReviews: List<Review>?,
     val lessonId: String?,
     val courseId: String?,
     val isCancelReservation: Boolean,
     val isMatchTeacher: Boolean
)
