/*
 * Checks a course's reservation state by requesting its course detail and publishing the result
 * into a LiveData supplied by the caller. The request runs asynchronously. The LiveData receives
 * the body on success. It receives null on an unsuccessful response, an empty body or a network
 * failure, so observers must treat null as "no result".
 */
package app.schedule.repository

import androidx.lifecycle.MutableLiveData
import app.course.api.CourseApiClient
import app.course.api.CourseDetailApi
import com.mitalia.classx.course.bean.CheckReserveCourse
import network.call.Callback2
import network.call.Response2
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 课程预约repository
 */
@Singleton
class CourseReserveRepository @Inject constructor() {
    fun checkReserve(courseId: String, liveData: MutableLiveData<CheckReserveCourse?>) {
        CourseApiClient.instance.createService(CourseDetailApi::class.java)
            .getCourseDetail(courseId).enqueue(object : Callback2<CheckReserveCourse> {
                override fun onSuccess(response: Response2<CheckReserveCourse>) {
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
            })
    }
}
