/*
 * Serves a course's reservation calendar and the result of booking a slot to the UI. Each request
 * method hands ReserveRepository one of two private MutableLiveData holders, and this class never
 * sets their values itself.
 */
package com.mitalia.classx.course.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.course.provider.ReserveRepository
import com.mitalia.classx.schedule.bean.ReserveData

class ChooseCourseDateViewModel @ViewModelInject constructor(
    val model: ReserveRepository
) : ViewModel() {

    private val liveData = MutableLiveData<ReserveData>()

    private val reserveLiveData = MutableLiveData<String>();

    val reservationCalendarData: LiveData<ReserveData> = liveData

    fun reservationCalendar(courseId: String, lessonId: String, queryDay: String, type: Int) {
        model.loadReserveData(courseId, lessonId, queryDay, type, liveData)
    }

    /**
     * Takes lessonId before courseId, the reverse of reservationCalendar, and passes them on in
     * this same order.
     */
    fun reserveClass(lessonId: String, courseId: String, beginTime: String, endTime: String) {
        model.submitReserve(lessonId, courseId, beginTime, endTime, reserveLiveData)
    }

    val reserveClassData:LiveData<String> =reserveLiveData
}
