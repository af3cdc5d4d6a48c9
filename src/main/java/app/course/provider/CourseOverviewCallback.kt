/*
 * Turns a course overview call into one LiveData value: the CourseOverview body only when the
 * response is successful and has a body, otherwise null. Observers therefore see every kind of
 * failure as the same null.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import com.mitalia.classx.course.bean.CourseOverview
import network.call.Callback2
import network.call.Response2

class CourseOverviewCallback(val liveData: MutableLiveData<CourseOverview>) : Callback2<CourseOverview> {

    override fun onFailed(throwable: Throwable) {
        // super.onFailed runs first so Callback2's default failure handling still happens before
        // null is posted.
        super.onFailed(throwable)
        liveData.postValue(null)
    }

    override fun onSuccess(response: Response2<CourseOverview>) {
        if (response.isSuccessful && response.body != null) {
            liveData.postValue(response.body)
        } else {
            liveData.postValue(null)
        }
    }
}
