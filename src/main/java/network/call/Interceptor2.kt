/*
 * Lets interceptors inspect a request before and after its response; a true result from intercept
 * stops later interceptors.
 */
package network.call

import com.mitalia.classx.network.restful.ClassXRequest

interface Interceptor2 {
    fun intercept(chain: Chain): Boolean

    interface Chain {
        fun isBeforeResponse(): Boolean {
            return false
        }
        fun getResponse(): Response2<*>?
        fun request(): ClassXRequest
    }

}
