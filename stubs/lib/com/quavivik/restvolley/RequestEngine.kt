// Stand-in for com.quavivik.restvolley.RequestEngine (company library, not served): an OkHttp 2
// client with a cookie manager; requests run through it are tagged so they can be cancelled.
package com.quavivik.restvolley

import com.squareup.okhttp.OkHttpClient
import java.net.CookieManager

class RequestEngine internal constructor(val name: String) {
    val okHttpClient: OkHttpClient = OkHttpClient().apply { cookieHandler = CookieManager() }

    fun cancelAll(tag: Any) {
        okHttpClient.cancel(tag)
    }
}
