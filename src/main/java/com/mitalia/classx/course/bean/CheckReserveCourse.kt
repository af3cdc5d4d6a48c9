/*
 * Data class wrapping one mutable Boolean, allowReservationLive, with generated equals, hashCode
 * and copy.
 */
package com.mitalia.classx.course.bean

data class CheckReserveCourse(
    var allowReservationLive: Boolean
)
