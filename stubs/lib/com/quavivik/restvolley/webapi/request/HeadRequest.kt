// Stand-in for com.quavivik.restvolley.webapi.request.HeadRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class HeadRequest(context: Context?) : RestVolleyRequest<HeadRequest>(context, "HEAD")
