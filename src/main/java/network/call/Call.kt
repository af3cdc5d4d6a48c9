/*
 * Defines a typed call run either synchronously or through a callback, and a factory that builds
 * calls from requests.
 */
package network.call

import com.mitalia.classx.network.restful.ClassXRequest
import java.io.IOException

interface Call<T> {
    interface CallFactory {
        fun create(request: ClassXRequest): Call<*>
    }

    @Throws(IOException::class)
    fun execute(): Response2<T>
    fun enqueue(callback: Callback2<T>)
}
