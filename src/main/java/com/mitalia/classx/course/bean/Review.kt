/*
 * Immutable, Serializable record of one review, with beginTime and endTime kept as unparsed
 * strings.
 */
package com.mitalia.classx.course.bean

import java.io.Serializable

data class Review(
    val beginTime: String,
    val channelId: Long,
    val duration: Int,
    val endTime: String,
    val ocsId: String,
    val scheduleId: String,
    val scheduleType: Int
): Serializable
