/*
 * Declares one GET request that puts courseId into the path, requires login and parses the reply
 * as CheckReserveCourse.
 */
package app.course.api

import com.mitalia.classx.course.bean.CheckReserveCourse
import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Interceptor
import com.mitalia.classx.network.restful.annotation.Path
import network.call.Call

interface CourseDetailApi {

    @GET("front/courseDetail/{courseId}")
    @Interceptor(needLogin = true)
    fun getCourseDetail(@Path(value = "courseId") courseId: String): Call<CheckReserveCourse>
}
