/*
 * Declares the reservation endpoints as an annotated interface. ReservationServiceFactory turns it
 * into a service, and each method returns a Call that the repositories enqueue. Every method is
 * marked needLogin = true. GET methods fill {name} placeholders from @Path arguments, including
 * placeholders inside the query string. POST methods send a single request object through @Body,
 * with formPost set to false.
 */
package app.schedule.api

import network.call.Call
import com.mitalia.classx.course.bean.RecentLiveClass
import com.mitalia.classx.network.restful.annotation.Body
import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Interceptor
import com.mitalia.classx.network.restful.annotation.POST
import com.mitalia.classx.network.restful.annotation.Path
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData
import com.mitalia.classx.schedule.bean.CourseList
import com.mitalia.classx.schedule.bean.CourseListRequestBean
import com.mitalia.classx.schedule.bean.LiveClassData
import com.mitalia.classx.schedule.bean.ReserveData
import com.mitalia.classx.schedule.bean.ReserveRequestBean
import com.mitalia.classx.schedule.bean.ScheduleList

interface ScheduleApi {
    @GET("v1/front_end/findCourseLessonByCourseId/{courseId}")
    @Interceptor(needLogin = true)
    fun getCourseLessons(@Path("courseId") courseId: String): Call<LiveClassData>

    @Interceptor(needLogin = true)
    @POST(formPost = false, value = "v1/front_end/course/schedule_list?istop=true")
    fun getCourseSchedule(@Body courseListRequestBean: CourseListRequestBean): Call<CourseList>

    /**
     * The repositories that call this post the response code to their LiveData, not this Int body.
     */
    @Interceptor(needLogin = true)
    @POST(formPost = false, value = "v1/front_end/user/cancel/schedule")
    fun cancelSchedule(@Body cancelScheduleRequestParamData: CancelScheduleRequestParamData): Call<Int>

    @Interceptor(needLogin = true)
    @POST(formPost = false, value = "v1/front_end/user/reserve/schedule")
    fun reserveSchedule(@Body reserveRequestBean: ReserveRequestBean): Call<String>

    @GET("v1/front_end/reservation/calendar?courseId={courseId}&lessonId={lessonId}&queryDay={queryDay}&type={type}")
    @Interceptor(needLogin = true)
    fun getReservationCalendar(
        @Path("courseId") courseId: String,
        @Path("lessonId") lessonId: String,
        @Path("queryDay") queryDay: String,
        @Path("type") type: Int,
    ): Call<ReserveData>

    /**
     * ScheduleListRepository.loadScheduleDates posts the returned date strings without changing
     * them.
     */
    @GET("v1/front_end/user/schedule_date/begin_date/{beginDate}/end_date/{endDate}")
    @Interceptor(needLogin = true)
    fun getScheduleDates(
        @Path("beginDate") beginDate: String,
        @Path("endDate") endDate: String
    ): Call<List<String>>

    @GET("v1/front_end/user/current/schedule/live")
    @Interceptor(needLogin = true)
    fun getCurrentLiveClass(): Call<RecentLiveClass>

    @GET("v1/front_end/user/schedule_list/begin_date/{beginDate}/end_date/{endDate}?istop={isTop}")
    @Interceptor(needLogin = true)
    fun getScheduleList(
        @Path("beginDate") beginDate: String,
        @Path("endDate") endDate: String,
        @Path("isTop") isTop: Boolean
    ): Call<List<ScheduleList>>
}
