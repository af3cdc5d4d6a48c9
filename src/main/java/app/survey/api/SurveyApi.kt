/*
 * Declares the survey status endpoint; SurveyClient.createService builds the implementation.
 */
package app.survey.api

import com.mitalia.classx.network.restful.annotation.Body
import com.mitalia.classx.network.restful.annotation.Interceptor
import com.mitalia.classx.network.restful.annotation.POST
import com.mitalia.classx.survey.bean.CommittedRequestBean
import network.call.Call

interface SurveyApi {

    /**
     * Posts the bean as a non-form body, requires login, and returns a Boolean call.
     */
    @Interceptor(needLogin = true)
    @POST(value = "survey/alreadyCommitted", formPost = false)
    fun checkAlreadyCommitted(@Body committedRequestBean: CommittedRequestBean): Call<Boolean>
}
