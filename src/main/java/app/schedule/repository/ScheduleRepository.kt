/*
 * Runs course-list loading, schedule cancellation and survey-committed checks. Each is one
 * asynchronous call whose outcome a nested callback posts into a LiveData owned by the caller.
 * Course and cancel calls use ReservationServiceFactory's shared client, and the committed check
 * uses SurveyClient. In every callback, null signals a failure or an unusable reply.
 */
package app.schedule.repository

import androidx.lifecycle.MutableLiveData
import app.schedule.api.ReservationServiceFactory
import app.schedule.api.ScheduleApi
import app.survey.api.SurveyApi
import app.survey.api.SurveyClient
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.CourseList
import com.mitalia.classx.schedule.bean.CourseListRequestBean
import com.mitalia.classx.survey.bean.CommittedRequestBean
import network.call.Callback2
import network.call.Response2
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 预约等各种api
 */
@Singleton
class ScheduleRepository @Inject constructor() {
    /**
     * Observers receive the response code, not the Int body. Null means the call failed or came
     * back unsuccessful.
     */
    class CancelScheduleCallback(private val liveData: MutableLiveData<Int?>) : Callback2<Int> {
        override fun onSuccess(response: Response2<Int>) {
            // The let block returns Unit, which is non-null, so the elvis branch is reached only
            // when takeIf rejects the response.
            response.takeIf { it.isSuccessful }?.let {
                liveData.postValue(response.code)
            } ?: let {
                liveData.postValue(null)
            }
        }

        override fun onFailed(throwable: Throwable) {
            super.onFailed(throwable)
            liveData.postValue(null)
        }

    }
    /**
     * A successful reply with a null body posts null, which observers cannot tell apart from a
     * failure.
     */
    class CheckCommittedCallback(private val liveData: MutableLiveData<Boolean?>) :
        Callback2<Boolean> {
        override fun onSuccess(response: Response2<Boolean>) {
            response.takeIf { it.isSuccessful }?.let {
                liveData.postValue(response.body)
            } ?: let {
                liveData.postValue(null)
            }
        }

        override fun onFailed(throwable: Throwable) {
            super.onFailed(throwable)
            liveData.postValue(null)
        }
    }

    /**
     * Also checks that the body is non-null, so the posted value is always a usable CourseList or
     * null.
     */
    class CourseListCallback(private val liveData: MutableLiveData<CourseList?>) :
        Callback2<CourseList> {
        override fun onSuccess(response: Response2<CourseList>) {
            if (response.isSuccessful && response.body != null) {
                liveData.postValue(response.body)
            } else {
                liveData.postValue(null)
            }
        }

        override fun onFailed(throwable: Throwable) {
            super.onFailed(throwable)
            liveData.postValue(null)
        }
    }

    /**
     * Despite its name, dateLiveData receives the whole CourseList.
     */
    fun loadCourseList(
        courseListRequestBean: CourseListRequestBean,
        dateLiveData: MutableLiveData<CourseList?>
    ) {
        // The request object is posted to schedule_list, with istop fixed to true by the endpoint.
        ReservationServiceFactory.createService(ScheduleApi::class.java)
            .getCourseSchedule(courseListRequestBean)
            .enqueue(CourseListCallback(dateLiveData))
    }

    fun cancelSchedule(
        cancelScheduleRequestParamData: CancelScheduleRequestParamData,
        cancelScheduleLiveData: MutableLiveData<Int?>
    ) {
        ReservationServiceFactory.createService(ScheduleApi::class.java)
            .cancelSchedule(cancelScheduleRequestParamData)
            .enqueue(CancelScheduleCallback(cancelScheduleLiveData))
    }

    fun checkCommitted(
        committedRequestBean: CommittedRequestBean,
        checkCommitLiveData: MutableLiveData<Boolean?>
    ) {
        SurveyClient.createService(SurveyApi::class.java)
            .checkAlreadyCommitted(committedRequestBean)
            .enqueue(CheckCommittedCallback(checkCommitLiveData))
    }
}
