/*
 * Reports a reservation's outcome as the response's status code in string form, posted for success
 * and error responses alike; only a failed call posts null.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import network.call.Callback2
import network.call.Response2

class ReserveSubmitCallback(val liveData: MutableLiveData<String>) : Callback2<String> {

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
        liveData.postValue(null)
    }

    override fun onSuccess(response: Response2<String>) {
        liveData.postValue(response.code.toString())
    }

}
