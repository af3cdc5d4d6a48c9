// Stand-in for com.quavivik.restvolley.webapi.RestVolleyCallback (company library, not served):
// onStart, then onSuccess (2xx or 304) or onFail, then onFinished, all on the main thread.
package com.quavivik.restvolley.webapi

import com.quavivik.restvolley.webapi.request.RestVolleyRequest

abstract class RestVolleyCallback<T> {
    open fun onStart(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {}

    open fun onSuccess(
        statusCode: Int,
        data: T?,
        headers: MutableMap<String, String>?,
        notModified: Boolean,
        networkTimeMs: Long,
        message: String?
    ) {
    }

    open fun onFail(
        statusCode: Int,
        data: T?,
        headers: MutableMap<String, String>?,
        notModified: Boolean,
        networkTimeMs: Long,
        message: String?
    ) {
    }

    open fun onFinished(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {}
}
