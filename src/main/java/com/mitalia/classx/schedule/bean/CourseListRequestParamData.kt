/*
 * Nullable filter fields: a course id and two integer type codes.
 */
package com.mitalia.classx.schedule.bean

class CourseListRequestParamData {

    var courseId: String? = null

    var scheduleTimeType: Int? = null

    var surveySubmitType: Int? = null


}
