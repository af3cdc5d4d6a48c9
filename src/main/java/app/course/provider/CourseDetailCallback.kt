/*
 * Turns a course detail call into one LiveData value: the CourseDetail body only when the response
 * is successful and has a body, otherwise null. Observers therefore cannot tell a network failure
 * from an error response.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import com.mitalia.classx.course.bean.CourseDetail
import network.call.Callback2
import network.call.Response2

class CourseDetailCallback(val liveData: MutableLiveData<CourseDetail>) : Callback2<CourseDetail> {

    override fun onFailed(throwable: Throwable) {
        // super.onFailed runs first so Callback2's default failure handling still happens before
        // null is posted.
        super.onFailed(throwable)
        liveData.postValue(null)
    }

    override fun onSuccess(response: Response2<CourseDetail>) {
        if (response.isSuccessful && response.body != null) {
            liveData.postValue(response.body)
        } else {
            liveData.postValue(null)
        }
    }

}
