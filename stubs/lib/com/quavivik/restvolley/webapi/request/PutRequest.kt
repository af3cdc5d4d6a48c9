// Stand-in for com.quavivik.restvolley.webapi.request.PutRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class PutRequest(context: Context?) : RestVolleyRequestWithBody<PutRequest>(context, "PUT")
