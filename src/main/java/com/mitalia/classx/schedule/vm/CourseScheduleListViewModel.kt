/*
 * Checks whether a course can be reserved. It forwards the course id to CourseReserveRepository
 * along with a private MutableLiveData that views see read-only as liveData.
 */
package com.mitalia.classx.schedule.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.schedule.repository.CourseReserveRepository
import com.mitalia.classx.course.bean.CheckReserveCourse

class CourseScheduleListViewModel @ViewModelInject constructor(val model: CourseReserveRepository) : ViewModel() {

    private val _liveData: MutableLiveData<CheckReserveCourse?> = MutableLiveData()
    val liveData: LiveData<CheckReserveCourse?> = _liveData

    fun requestScheduleDate(courseId: String) {
        // The named argument sends the mutable holder, not the public read-only liveData.
        model.checkReserve(courseId, liveData = _liveData)
    }

}
