/*
 * Posts the whole Response2 rather than its body, so observers must check success, code and body
 * themselves; only a failed call posts null.
 */
package app.course.provider

import androidx.lifecycle.MutableLiveData
import com.mitalia.classx.schedule.bean.LiveClassData
import network.call.Callback2
import network.call.Response2

class LiveClassCallback(val liveData: MutableLiveData<Response2<LiveClassData>>) : Callback2<LiveClassData> {

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
        liveData.postValue(null)
    }

    override fun onSuccess(response: Response2<LiveClassData>) {
        liveData.postValue(response)
    }
}
