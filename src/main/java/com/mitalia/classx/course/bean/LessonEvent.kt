/*
 * Carries one lesson's new learn status, play position and total time as an immutable value.
 */
package com.mitalia.classx.course.bean

data class LessonEvent(val learnStatus: Int, val lessonId: Int,val lastPlayPosition: Int,val totalTime:Int,)
