/*
 * Turns a reservation calendar query into one LiveData value: the ReserveData body only when the
 * response is successful and has a body, otherwise null. Observers therefore see every kind of
 * failure as the same null.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import com.mitalia.classx.schedule.bean.ReserveData
import network.call.Callback2
import network.call.Response2

class ReserveQueryCallback(val liveData: MutableLiveData<ReserveData>) : Callback2<ReserveData> {

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
        // super.onFailed runs first so Callback2's default failure handling still happens before
        // null is posted.
        liveData.postValue(null)
    }

    override fun onSuccess(response: Response2<ReserveData>) {
        if (response.isSuccessful && response.body != null) {
            liveData.postValue(response.body)
        } else {
            liveData.postValue(null)
        }
    }
}
