/*
 * Queries and submits reservations through ReservationServiceFactory's ScheduleApi. Both methods
 * return at once. The query posts ReserveData, or null on any failure. The submit posts the
 * reply's status code as a string, or null when the call fails. Callers keep the LiveData and
 * observe it to learn the outcome.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import app.schedule.api.ReservationServiceFactory
import app.schedule.api.ScheduleApi
import com.mitalia.classx.schedule.bean.ReserveData
import com.mitalia.classx.schedule.bean.ReserveRequestBean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReserveRepository @Inject constructor() {

    /**
     * courseQueryType is sent under the name type; the other three strings pass unchanged, with no
     * format check on queryDay.
     */
    fun loadReserveData(courseId: String, lessonId: String, queryDay: String, courseQueryType: Int, liveData: MutableLiveData<ReserveData>) {

        ReservationServiceFactory.createService(ScheduleApi::class.java)
                .getReservationCalendar(
                        courseId = courseId,
                        lessonId = lessonId,
                        queryDay = queryDay,
                        type = courseQueryType)
                .enqueue(ReserveQueryCallback(liveData))
    }

    fun submitReserve(lessonId: String,
                      courseId: String,
                      beginTime: String,
                      endTime: String,
                      liveData: MutableLiveData<String>) {

        // The four strings are copied into a new request bean, which is sent as the reservation
        // request.
        val reserveRequestBean = ReserveRequestBean().apply {
            this.lessonId = lessonId
            this.courseId = courseId
            this.beginTime = beginTime
            this.endTime = endTime
        }

        ReservationServiceFactory.createService(ScheduleApi::class.java)
                .reserveSchedule(reserveRequestBean)
                .enqueue(ReserveSubmitCallback(liveData))
    }
}
