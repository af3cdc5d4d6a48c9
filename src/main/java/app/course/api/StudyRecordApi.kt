/*
 * Declares one endpoint that saves a study record: the StudyRecordBean is sent as the POST body,
 * login is required, and the reply is parsed as StudySaveProgress.
 */
package app.course.api

import com.mitalia.classx.course.bean.StudyRecordBean
import com.mitalia.classx.course.bean.StudySaveProgress
import com.mitalia.classx.network.restful.annotation.Body
import com.mitalia.classx.network.restful.annotation.Interceptor
import com.mitalia.classx.network.restful.annotation.POST
import network.call.Call

interface StudyRecordApi {

    @Interceptor(needLogin = true)
    @POST(formPost = false, value = "ocs_study_record/save")
    fun saveStudyRecord(@Body studyRecord: StudyRecordBean): Call<StudySaveProgress>
}
