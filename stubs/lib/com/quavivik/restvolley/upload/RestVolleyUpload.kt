// Stand-in for com.quavivik.restvolley.upload.RestVolleyUpload (company library, not served):
// a POST of the params (files as multipart), executed as any RestVolleyRequest.
package com.quavivik.restvolley.upload

import android.content.Context
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody

class RestVolleyUpload(context: Context?) : RestVolleyRequestWithBody<RestVolleyUpload>(context, "POST")
