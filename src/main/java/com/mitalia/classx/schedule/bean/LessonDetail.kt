/*
 * Immutable lesson record whose fields are all non-null; begin and end times are unparsed strings.
 */
package com.mitalia.classx.schedule.bean

data class LessonDetail(

    val beginTime: String,

    val costCouponNum: Int,

    val endTime: String,

    val lessonId: String,

    val lessonName: String,

    val lessonType: Int,

    val scheduleId: Int,

    val liveReserveState: Int,

    val unitId : String

)
