/*
 * Nullable request fields: a parameter object, page number and page size.
 */
package com.mitalia.classx.schedule.bean

class CourseListRequestBean {

    var paramData: CourseListRequestParamData? = null

    var pageNum: Int? = null

    var pageSize: Int? = null

}
