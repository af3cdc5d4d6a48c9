// Stand-in for com.quavivik.restvolley.webapi.request.GetRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context
import com.quavivik.restvolley.GsonUtils
import com.quavivik.restvolley.webapi.RestVolleyCallback

open class GetRequest(context: Context?) : RestVolleyRequest<GetRequest>(context, "GET") {
    /** The typed form: the body is handed over as text for String, else parsed from JSON (null when it isn't). */
    fun <R> execute(type: Class<R>, callback: RestVolleyCallback<R>?) {
        execute(object : RestVolleyCallback<String>() {
            override fun onStart(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                callback?.onStart(request)
            }

            override fun onSuccess(statusCode: Int, data: String?, headers: MutableMap<String, String>?,
                                   notModified: Boolean, networkTimeMs: Long, message: String?) {
                callback?.onSuccess(statusCode, parse(type, data), headers, notModified, networkTimeMs, message)
            }

            override fun onFail(statusCode: Int, data: String?, headers: MutableMap<String, String>?,
                                notModified: Boolean, networkTimeMs: Long, message: String?) {
                callback?.onFail(statusCode, parse(type, data), headers, notModified, networkTimeMs, message)
            }

            override fun onFinished(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                callback?.onFinished(request)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun <R> parse(type: Class<R>, body: String?): R? =
        if (type == String::class.java) body as R? else GsonUtils.optFromJsonString(body, type)
}
