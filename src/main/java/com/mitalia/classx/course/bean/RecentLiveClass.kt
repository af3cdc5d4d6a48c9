/*
 * Holds one scheduled live class as immutable values: times stay unparsed strings, and
 * scheduleReviews is an untyped list.
 */
package com.mitalia.classx.course.bean

/**
 * Unlike ResultData and Review, this type does not implement Serializable.
 */
data class RecentLiveClass(
    val beginTime: String,
    val classScheduleId: String,
    val endTime: String,
    val isScheduled: Boolean,
    val liveStatus: Int,
    val name: String,
    val nickName: String,
    val orgCode: String,
    val orgId: Int,
    val roomId: String,
    val scheduleReviews: List<Any>,
    val scheduleType: Int,
    val scheduleUserRole: Int,
    val teacherId: String,
    val teacherName: String,
    val courseId: String,
    val lessonId: String
)
