/*
 * Groups a unit's id and name with its lessons; implements Serializable.
 */
package com.mitalia.classx.course.bean

import java.io.Serializable

data class UnitItem(
    val lessonList: List<Lesson>,
    val name: String,
    val unitId: Int
) : Serializable
