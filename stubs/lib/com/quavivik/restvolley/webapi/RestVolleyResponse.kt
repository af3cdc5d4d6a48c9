// Stand-in for com.quavivik.restvolley.webapi.RestVolleyResponse (company library, not served).
package com.quavivik.restvolley.webapi

class RestVolleyResponse<T>(
    @JvmField var statusCode: Int,
    @JvmField var data: T?,
    @JvmField var headers: MutableMap<String, String>?,
    @JvmField var notModified: Boolean,
    @JvmField var networkTimeMs: Long,
    @JvmField var message: String?
)
