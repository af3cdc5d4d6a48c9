// Stand-in for com.quavivik.restvolley.webapi.request.PostRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class PostRequest(context: Context?) : RestVolleyRequestWithBody<PostRequest>(context, "POST")
