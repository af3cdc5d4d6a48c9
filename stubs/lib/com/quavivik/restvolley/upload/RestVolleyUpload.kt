// Stand-in for com.quavivik.restvolley.upload.RestVolleyUpload (company library, not served):
// a POST of the params (files as multipart); the response body reaches the callback as the type
// asked for: a String as it is, any other type parsed from JSON with Gson.
package com.quavivik.restvolley.upload

import android.content.Context
import com.quavivik.restvolley.GsonUtils
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.RestVolleyRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody

class RestVolleyUpload(context: Context?) : RestVolleyRequestWithBody<RestVolleyUpload>(context, "POST") {

    fun <D> execute(type: Class<D>, callback: RestVolleyCallback<D>?) {
        execute(object : RestVolleyCallback<String>() {
            override fun onStart(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                callback?.onStart(request)
            }

            override fun onSuccess(statusCode: Int, data: String?, headers: MutableMap<String, String>?,
                                   notModified: Boolean, networkTimeMs: Long, message: String?) {
                callback?.onSuccess(statusCode, convert(type, data), headers, notModified, networkTimeMs, message)
            }

            override fun onFail(statusCode: Int, data: String?, headers: MutableMap<String, String>?,
                                notModified: Boolean, networkTimeMs: Long, message: String?) {
                callback?.onFail(statusCode, convert(type, data), headers, notModified, networkTimeMs, message)
            }

            override fun onFinished(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                callback?.onFinished(request)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun <D> convert(type: Class<D>, body: String?): D? {
        if (body == null) return null
        if (type == String::class.java) return body as D
        return try {
            GsonUtils.getGson().fromJson(body, type)
        } catch (e: RuntimeException) {
            null
        }
    }
}
