// Stand-in for com.quavivik.restvolley.webapi.request.DeleteRequest (company library, not served):
// params go in the query string unless withBody is set.
package com.quavivik.restvolley.webapi.request

import android.content.Context
import com.squareup.okhttp.RequestBody

open class DeleteRequest @JvmOverloads constructor(context: Context?, private val withBody: Boolean = false) :
    RestVolleyRequestWithBody<DeleteRequest>(context, "DELETE") {
    override fun buildBody(): RequestBody? = if (withBody) super.buildBody() else null
}
