/*
 * Declares the one REST call that fetches a user signature, which OCSApiFactory turns into a live
 * Call.
 */
package com.mitalia.player

import network.call.Call
import com.mitalia.classx.network.restful.annotation.Filed
import com.mitalia.classx.network.restful.annotation.GET
import com.mitalia.classx.network.restful.annotation.Header
import com.mitalia.classx.network.restful.annotation.Path

interface OCSApi {

    /**
     * Path values fill the template; orgCode "abc" and coursewareId 42 give
     * reservation/api/v1/back_end/ocs/user_sign/abc/42, with the token sent as the access_token
     * header.
     */
    @GET("reservation/api/v1/back_end/ocs/user_sign/{orgCode}/{coursewareId}")
    fun getUserSign(
        @Header("access_token") accessToken: String,
        @Path("orgCode") orgCode: String,
        @Path("coursewareId") coursewareId: Long,
        @Filed("classScheduleId") classScheduleId: String
    ): Call<UserSign>

}
