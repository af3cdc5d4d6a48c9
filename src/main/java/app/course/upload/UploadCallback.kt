/*
 * On any reply, successful or not, posts true as a sticky value under the "event_ocs_upload" key
 * of ClassXDataBus; a failed call only runs Callback2's default handling.
 */
package app.course.upload

import com.mitalia.classx.course.bean.StudySaveProgress
import com.mitalia.classx.framework.util.ClassXDataBus
import network.call.Callback2
import network.call.Response2

class UploadCallback : Callback2<StudySaveProgress> {

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
    }

    override fun onSuccess(response: Response2<StudySaveProgress>) {
        ClassXDataBus.getStickyLiveData<Boolean>("event_ocs_upload").postStickyValue(true)
    }
}
