// Stand-in for com.quavivik.restvolley.webapi.request.PatchRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class PatchRequest(context: Context?) : RestVolleyRequestWithBody<PatchRequest>(context, "PATCH")
