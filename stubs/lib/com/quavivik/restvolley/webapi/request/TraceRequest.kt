// Stand-in for com.quavivik.restvolley.webapi.request.TraceRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class TraceRequest(context: Context?) : RestVolleyRequest<TraceRequest>(context, "TRACE")
