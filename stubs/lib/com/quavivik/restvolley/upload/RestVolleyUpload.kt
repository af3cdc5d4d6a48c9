// Stand-in for com.quavivik.restvolley.upload.RestVolleyUpload (company library, not served):
// a POST of the params (files as multipart), executed as any RestVolleyRequest; the typed
// execute answers the body as a String.
package com.quavivik.restvolley.upload

import android.content.Context
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody

class RestVolleyUpload(context: Context?) : RestVolleyRequestWithBody<RestVolleyUpload>(context, "POST") {
    fun execute(type: Class<String>, callback: RestVolleyCallback<String>?) = execute(callback)
}
