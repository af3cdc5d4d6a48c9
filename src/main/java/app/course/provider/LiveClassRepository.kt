/*
 * Loads a course's lessons through ReservationServiceFactory and returns nothing. The caller's
 * LiveData later receives the whole Response2 from LiveClassCallback, or null when the call fails,
 * so observers inspect success themselves.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import app.schedule.api.ReservationServiceFactory
import app.schedule.api.ScheduleApi
import com.mitalia.classx.schedule.bean.LiveClassData
import javax.inject.Inject
import javax.inject.Singleton
import network.call.Response2

@Singleton
class LiveClassRepository @Inject constructor() {
    fun loadLiveClass(courseId: String, liveData: MutableLiveData<Response2<LiveClassData>>) {
        ReservationServiceFactory.createService(ScheduleApi::class.java)
                .getCourseLessons(courseId = courseId)
                .enqueue(LiveClassCallback(liveData))
    }
}
