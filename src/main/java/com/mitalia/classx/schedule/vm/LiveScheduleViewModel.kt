/*
 * Backs a live schedule screen with five separate LiveData streams: the dates that have schedules,
 * the schedule list, a calendar-sync copy of that list, the cancel result and the commit check.
 * Each public method forwards to ScheduleListRepository with the matching private MutableLiveData,
 * and views observe only the read-only getters. Because the streams are separate, observers of one
 * never receive another request's result.
 */
package com.mitalia.classx.schedule.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.schedule.repository.ScheduleListRepository
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.ScheduleList
import com.mitalia.classx.survey.bean.CommittedRequestBean

class LiveScheduleViewModel @ViewModelInject constructor(val model: ScheduleListRepository) :
    ViewModel() {


    private val _dateLiveData = MutableLiveData<List<String>?>()
    val dateLiveData: LiveData<List<String>?>
        get() = _dateLiveData

    private val _listLiveData = MutableLiveData<List<ScheduleList>?>()
    val listLiveData: LiveData<List<ScheduleList>?>
        get() = _listLiveData

    /**
     * Fed by the same repository call as _listLiveData but kept apart, so a calendar sync does not
     * redraw the shown list and the list does not start a sync.
     */
    private val _syncCalendarLiveData = MutableLiveData<List<ScheduleList>?>()
    val syncCalendarLiveData: LiveData<List<ScheduleList>?>
        get() = _syncCalendarLiveData

    private val _cancelScheduleLiveData = MutableLiveData<Int?>()
    val cancelScheduleLiveData: LiveData<Int?>
        get() = _cancelScheduleLiveData

    private val _checkCommitLiveData = MutableLiveData<Boolean?>()
    val checkCommitLiveData: LiveData<Boolean?>
        get() = _checkCommitLiveData

    /**
     * The dates come back as strings, one per day, for the range beginDate to endDate.
     */
    fun requestScheduleDate(beginDate: String, endDate: String) {
        model.loadScheduleDates(beginDate, endDate, _dateLiveData)
    }

    /**
     * isTop is passed through unchanged; only requestSyncCalendar fixes it to false.
     */
    fun requestScheduleList(beginDate: String, endDate: String, isTop: Boolean) {
        model.loadScheduleList(beginDate, endDate, isTop, _listLiveData)
    }

    /**
     * Same query as requestScheduleList with isTop false, but the rows go to
     * _syncCalendarLiveData.
     */
    fun requestSyncCalendar(beginDate: String, endDate: String) {
        model.loadScheduleList(beginDate, endDate, false, _syncCalendarLiveData)
    }

    fun cancelSchedule(cancelScheduleRequestParamData: CancelScheduleRequestParamData) {
        model.cancelSchedule(cancelScheduleRequestParamData, _cancelScheduleLiveData)
    }

    fun checkCommit(committedRequestBean: CommittedRequestBean) {
        model.checkCommitted(committedRequestBean, _checkCommitLiveData)
    }

}
