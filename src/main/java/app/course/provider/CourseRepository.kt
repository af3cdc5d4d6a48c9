/*
 * Starts four asynchronous requests across three backends: a survey commit check, a page of course
 * users, a course schedule detail and the recent live class. Each method asks its client for a
 * service, enqueues the call and returns at once. Results arrive later as posts to the caller's
 * LiveData, with null standing for any failure.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import app.course.api.CourseUserApi
import app.course.api.CourseUserApiClient
import app.schedule.api.ReservationServiceFactory
import app.schedule.api.ScheduleApi
import app.survey.api.SurveyApi
import app.survey.api.SurveyClient
import com.mitalia.classx.course.bean.CourseDetail
import com.mitalia.classx.course.bean.CourseUserByPage
import com.mitalia.classx.course.bean.RecentLiveClass
import com.mitalia.classx.survey.bean.CommittedRequestBean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CourseRepository @Inject constructor() {

    /**
     * The check's Boolean body is posted as it is and a failed call posts null, so observers can
     * see true, false or null.
     */
    fun submitCommit(committedRequestBean: CommittedRequestBean, checkCommitLiveData: MutableLiveData<Boolean>) {
        SurveyClient.createService(SurveyApi::class.java)
                .checkAlreadyCommitted(committedRequestBean)
                .enqueue(CheckCommitCallback(checkCommitLiveData))
    }

    /**
     * Page size is fixed at 10; loadCacheOrNetwork and cacheAble pass straight to the
     * cache-annotated parameters of queryCourseUserByPage. Page two therefore asks for rows 11 to
     * 20.
     */
    fun loadCourseUserPage(pageNumber: Int,
                           courseUserLiveData: MutableLiveData<CourseUserByPage>,
                           loadCacheOrNetwork: Int,
                           cacheAble: Boolean) {

        CourseUserApiClient.instance
                .createService(CourseUserApi::class.java)
                .queryCourseUserByPage(
                        pageNumber = pageNumber,
                        pageSize = 10,
                        loadCacheOrNetwork = loadCacheOrNetwork,
                        cacheAble = cacheAble)
                .enqueue(CourseUserCallback(liveData = courseUserLiveData))
    }

    /**
     * Requests the stand schedule with courseQueryType fixed at 1 and posts it as a CourseDetail,
     * or null when the call fails or has no body.
     */
    fun loadCourseDetail(courseId: Int, liveDataDetail: MutableLiveData<CourseDetail>) {

        CourseUserApiClient.instance
                .createService(CourseUserApi::class.java)
                .getStandSchedule(
                        courseId = courseId,
                        courseQueryType = 1)
                .enqueue(CourseDetailCallback(liveDataDetail))
    }

    /**
     * Goes through ReservationServiceFactory rather than a course client and takes no course id,
     * since getCurrentLiveClass is called without arguments.
     */
    fun loadRecentLiveClass(liveData: MutableLiveData<RecentLiveClass>) {
        ReservationServiceFactory.createService(ScheduleApi::class.java)
                .getCurrentLiveClass()
                .enqueue(RecentLiveClassCallback(liveData))
    }
}
