/*
 * Declares the course-user endpoints that the course-user RestClient turns into calls: a course
 * overview, a paged course-user list and a course schedule, each marked as needing login.
 */
package app.course.api

import com.mitalia.classx.course.bean.CourseDetail
import com.mitalia.classx.course.bean.CourseOverview
import com.mitalia.classx.course.bean.CourseUserByPage
import com.mitalia.classx.network.restful.annotation.CacheLoadStrategy
import com.mitalia.classx.network.restful.annotation.CacheSaveStrategy
import com.mitalia.classx.network.restful.annotation.Filed
import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Interceptor
import com.mitalia.classx.network.restful.annotation.POST
import network.call.Call

interface CourseUserApi {

    @Interceptor(needLogin = true)
    @POST(formPost = false, value = "CourseUser/courseOverview")
    fun getCourseOverview(@Filed(value = "courseId") courseId: Int): Call<CourseOverview>

    /**
     * Besides the two form fields, the caller passes a cache load strategy and whether the result
     * may be cached; CourseRepository always sends pageSize 10.
     */
    @Interceptor(needLogin = true)
    @POST(formPost = false, value = "CourseUser/queryCourseUserByPage")
    fun queryCourseUserByPage(@Filed(value = "pageNum") pageNumber: Int,
                              @Filed(value = "pageSize") pageSize: Int,
                              @CacheLoadStrategy loadCacheOrNetwork: Int,
                              @CacheSaveStrategy cacheAble: Boolean): Call<CourseUserByPage>

    @Interceptor(needLogin = true)
    @GET(value = "CourseUser/standSchedule")
    fun getStandSchedule(@Filed(value = "courseId") courseId: Int,
                         @Filed(value = "courseQueryType") courseQueryType: Int): Call<CourseDetail>
}
