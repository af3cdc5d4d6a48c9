/*
 * Fetches a course overview by id through the course-user client and returns nothing. The result
 * reaches the caller only later, when CourseOverviewCallback posts the body or null into the
 * LiveData it was given.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import app.course.api.CourseUserApi
import app.course.api.CourseUserApiClient
import com.mitalia.classx.course.bean.CourseOverview
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CourseOverviewRepository @Inject constructor() {
    fun loadCourseOverview(courseId: Int, liveData: MutableLiveData<CourseOverview>) {
        CourseUserApiClient.instance
                .createService(CourseUserApi::class.java)
                .getCourseOverview(courseId = courseId)
                .enqueue(CourseOverviewCallback(liveData))
    }
}
