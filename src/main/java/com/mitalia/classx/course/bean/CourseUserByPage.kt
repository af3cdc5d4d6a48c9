/*
 * Holds a nullable Pagination and a nullable ResultData list; Java serialization also needs both
 * types Serializable.
 */
package com.mitalia.classx.course.bean

import java.io.Serializable

data class CourseUserByPage(
    val pagination: Pagination?,
    val resultData: List<ResultData>?
):Serializable
