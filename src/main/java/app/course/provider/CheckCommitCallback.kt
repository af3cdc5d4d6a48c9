/*
 * Forwards the commit-check result into a LiveData: the Boolean body on success, null when the
 * call fails or the response is unsuccessful.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import network.call.Callback2
import network.call.Response2

class CheckCommitCallback(val liveData: MutableLiveData<Boolean>) : Callback2<Boolean> {

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
        liveData.postValue(null)
    }

    override fun onSuccess(response: Response2<Boolean>) {
        if (response.isSuccessful) {
            // The body is posted without a null check, so a successful reply without a body also
            // posts null.
            liveData.postValue(response.body)
        } else {
            liveData.postValue(null)
        }
    }
}
