/*
 * Mutable holder for one schedule id, which stays null until assigned.
 */
package com.mitalia.classx.schedule.bean

class CancelScheduleRequestParamData {
    var scheduleId : String? = null
}
