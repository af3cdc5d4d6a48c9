/*
 * Sends schedule date, schedule list, cancellation and survey-committed requests, and routes each
 * asynchronous result into a LiveData passed in by the caller. Each public method builds a fresh
 * service proxy, enqueues one call and attaches the matching nested callback. The repository holds
 * no state of its own. Every callback posts null on a failure or an unsuccessful response, so null
 * means the request gave no usable value.
 */
package app.schedule.repository

import androidx.lifecycle.MutableLiveData
import app.schedule.api.ReservationServiceFactory
import app.schedule.api.ScheduleApi
import app.survey.api.SurveyApi
import app.survey.api.SurveyClient
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.ScheduleList
import com.mitalia.classx.survey.bean.CommittedRequestBean
import network.call.Callback2
import network.call.Response2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScheduleListRepository @Inject constructor() {
    /**
     * Only success is checked here. A successful reply with no body posts null, which observers
     * see the same way as a failure.
     */
    class ScheduleDatesCallback(private val liveData: MutableLiveData<List<String>?>) :
        Callback2<List<String>> {
        override fun onSuccess(response: Response2<List<String>>) {
            // The elvis branch runs only when takeIf gives null. The let block ends in postValue
            // and so yields Unit, which is never null, so exactly one value is posted per reply.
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
     * Requires a non-null body as well as success, so observers get either a list, possibly empty,
     * or null.
     */
    class ScheduleListCallback(private val liveData: MutableLiveData<List<ScheduleList>?>) :
        Callback2<List<ScheduleList>> {
        override fun onSuccess(response: Response2<List<ScheduleList>>) {
            response.takeIf { it.isSuccessful && it.body != null }?.let {
                liveData.postValue(it.body)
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
     * Posts the response's code rather than the Int body the API declares. For example, a
     * successful reply with code 200 and body 0 posts 200.
     */
    class ListCancelScheduleCallback(private val liveData: MutableLiveData<Int?>) : Callback2<Int> {
        override fun onSuccess(response: Response2<Int>) {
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

    class ListCheckCommittedCallback(private val liveData: MutableLiveData<Boolean?>) :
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

    fun loadScheduleDates(
        beginDate: String,
        endDate: String,
        dateLiveData: MutableLiveData<List<String>?>
    ) {
        ReservationServiceFactory.createService(ScheduleApi::class.java)
            .getScheduleDates(beginDate, endDate)
            .enqueue(ScheduleDatesCallback(dateLiveData))
    }

    fun loadScheduleList(
        beginDate: String,
        endDate: String,
        isTop: Boolean,
        listLiveData: MutableLiveData<List<ScheduleList>?>
    ) {
        ReservationServiceFactory.createService(ScheduleApi::class.java)
            .getScheduleList(beginDate, endDate, isTop)
            .enqueue(ScheduleListCallback(listLiveData))
    }

    /**
     * Works the same way as ScheduleRepository.cancelSchedule: both post the response code, each
     * through its own callback class.
     */
    fun cancelSchedule(
        cancelScheduleRequestParamData: CancelScheduleRequestParamData,
        cancelScheduleLiveData: MutableLiveData<Int?>
    ) {
        ReservationServiceFactory.createService(ScheduleApi::class.java)
            .cancelSchedule(cancelScheduleRequestParamData)
            .enqueue(ListCancelScheduleCallback(cancelScheduleLiveData))
    }

    /**
     * Goes through SurveyClient instead of ReservationServiceFactory, so it uses the survey
     * service's client setup.
     */
    fun checkCommitted(
        committedRequestBean: CommittedRequestBean,
        checkCommitLiveData: MutableLiveData<Boolean?>
    ) {
        SurveyClient.createService(SurveyApi::class.java)
            .checkAlreadyCommitted(committedRequestBean)
            .enqueue(ListCheckCommittedCallback(checkCommitLiveData))
    }
}
