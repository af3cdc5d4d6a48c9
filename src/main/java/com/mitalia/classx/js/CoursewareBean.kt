/*
 * Holds the courseware request that navigator_openCourseware parses from JSON, with en as the
 * Kotlin default for lang.
 */
package com.mitalia.classx.js

data class CoursewareBean(
    val classId: Int,//ClassID
    val lessonName: String?,
    val coursewareId: String?,//LessonID
    val tenantId: String?,  //OrgCode
    val userSign:  String,//UserSign
    val startPos:Int,
    var lang:String="en",
    val classScheduleId:String

)
