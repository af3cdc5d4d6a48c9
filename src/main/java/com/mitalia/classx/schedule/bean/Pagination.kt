/*
 * Serializable, non-null paging numbers: page index, page size and total count.
 */
package com.mitalia.classx.schedule.bean

import java.io.Serializable

data class Pagination(val currentPageIndex: Int, val pageSize: Int, val totalCount: Int) :
    Serializable
