/*
 * Holds one call's status code, message, typed body, headers and cache fields; code 0 or 304
 * counts as success.
 */
package network.call

open class Response2<T> {

    var code: Int = 0
    var message: String? = null
    var body: T? = null
    var headers: Map<String,String>? = null
    var cacheKey:String?=null
    var source:String?=null

    val isSuccessful: Boolean
        get() = code == CODE_OK || code == CODE_NOT_MODIFIED


    companion object {
        const val TIMEOUT_MS = 50000
        const val CODE_OK = 0
        const val CODE_NOT_MODIFIED = 304

    }
}
