// Stand-in for com.quavivik.restvolley.webapi.request.GetRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class GetRequest(context: Context?) : RestVolleyRequest<GetRequest>(context, "GET")
