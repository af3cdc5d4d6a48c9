/*
 * Serializable pair of optional paging info and an optional result list.
 */
package com.mitalia.classx.schedule.bean

import java.io.Serializable

data class CourseList(val pagination: Pagination?, val resultData: List<ResultData>?) :
    Serializable
