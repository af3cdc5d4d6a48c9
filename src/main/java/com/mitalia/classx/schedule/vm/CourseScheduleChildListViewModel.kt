/*
 * Holds the state for a child list of scheduled courses and forwards three kinds of request to
 * ScheduleRepository: load the course list, cancel a schedule, check whether something was
 * committed. Each request hands the repository its own private MutableLiveData, while views
 * observe only the read-only LiveData built on it. The three streams are separate, so a result of
 * one request never lands in another's observers.
 */
package com.mitalia.classx.schedule.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.schedule.repository.ScheduleRepository
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.CourseList
import com.mitalia.classx.schedule.bean.CourseListRequestBean
import com.mitalia.classx.survey.bean.CommittedRequestBean

class CourseScheduleChildListViewModel @ViewModelInject constructor(val model: ScheduleRepository) :
    ViewModel() {


    private val _courseListLiveData = MutableLiveData<CourseList?>()
    val courseLiveData: LiveData<CourseList?>
        get() = _courseListLiveData

    private val _cancelScheduleLiveData = MutableLiveData<Int?>()
    val cancelScheduleLiveData: LiveData<Int?>
        get() = _cancelScheduleLiveData

    private val _checkCommitLiveData = MutableLiveData<Boolean?>()
    val checkCommitLiveData: LiveData<Boolean?>
        get() = _checkCommitLiveData

    /**
     * Each call passes the same holder again, so a later load replaces the value that observers of
     * courseLiveData see.
     */
    fun requestScheduleDate(courseListRequestBean: CourseListRequestBean) {
        model.loadCourseList(courseListRequestBean, _courseListLiveData)
    }

    fun cancelSchedule(cancelScheduleRequestParamData: CancelScheduleRequestParamData) {
        model.cancelSchedule(cancelScheduleRequestParamData, _cancelScheduleLiveData)
    }

    fun checkCommit(committedRequestBean: CommittedRequestBean) {
        model.checkCommitted(committedRequestBean, _checkCommitLiveData)
    }

}
