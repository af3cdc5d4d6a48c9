// Stand-in for com.quavivik.restvolley.webapi.request.GetRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context
import com.quavivik.restvolley.webapi.RestVolleyCallback

open class GetRequest(context: Context?) : RestVolleyRequest<GetRequest>(context, "GET") {
    /** The typed form: the body is handed over as text, so only String is supported. */
    fun execute(type: Class<String>, callback: RestVolleyCallback<String>?) = execute(callback)
}
