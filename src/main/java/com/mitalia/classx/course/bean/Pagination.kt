/*
 * Describes one page of a listing by index, size, sort code and total count, and is
 * Java-serializable.
 */
package com.mitalia.classx.course.bean

import java.io.Serializable

data class Pagination(
    val currentPageIndex: Int,
    val pageSize: Int,
    val sortEnum: Int,
    val totalCount: Int
) : Serializable
