package com.mitalia.classx.course.bean

/**
 * @Description: 课程概况的数据
 */
data class CourseOverview(
    val beginDate: String,
    val bigImage: String,
    val courseFrontName: String,
    val courseId: Int,
    val courseLearningRate: Int,
    val expiredDate: String,
    val hasCourseWare: Boolean,
    val hasLive: Boolean,
    val lastStudyLessonId: Int?,
    val lastStudyOcsId: String,
    val lessonName: String,
    val firstLessonId: Int?,
    val firstOcsId: String,
    val firstLessonName: String,
    val lessonLearningRate: Int,
    val mediumImage: String,
    val qrCode: String,
    val richText: String,
    var lang:String = "en"
)
