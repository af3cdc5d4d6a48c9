// Stand-in for com.quavivik.restvolley.webapi.request.OptionsRequest (company library, not served).
package com.quavivik.restvolley.webapi.request

import android.content.Context

open class OptionsRequest(context: Context?) : RestVolleyRequest<OptionsRequest>(context, "OPTIONS")
