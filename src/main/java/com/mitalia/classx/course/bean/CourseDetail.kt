package com.mitalia.classx.course.bean

/**
 * @Description: 课程详情数据
 */
data class CourseDetail(
    val courseFrontName: String,
    val courseId: Int,
    val courseLessonLearnedNum: Int,
    val lessonCount: Int,
    val qrCode: String?,
    var lang:String = "en",
    val unitList: List<UnitItem>?
)
