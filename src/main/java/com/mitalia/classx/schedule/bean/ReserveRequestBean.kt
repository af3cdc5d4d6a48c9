/*
 * Four nullable string fields: begin time, end time, course id and lesson id.
 */
package com.mitalia.classx.schedule.bean

class ReserveRequestBean {


    var beginTime : String ? = null

    var courseId : String ? = null

    var endTime : String ? = null

    var lessonId : String ? = null


}
