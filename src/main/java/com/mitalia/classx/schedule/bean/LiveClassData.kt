/*
 * Pairs a coupon count with a non-null list of lesson details.
 */
package com.mitalia.classx.schedule.bean

data class LiveClassData(

 val couponNum: Int,

 val lessonDetail: List<LessonDetail>

)
