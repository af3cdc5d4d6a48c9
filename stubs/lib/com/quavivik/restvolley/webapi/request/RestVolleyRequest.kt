// Stand-in for com.quavivik.restvolley.webapi.request.RestVolleyRequest (company library, not
// served): a builder for one HTTP call run over OkHttp 2, async (callbacks on the main thread) or
// blocking. Requests without a body send their params as the query string.
package com.quavivik.restvolley.webapi.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.quavivik.restvolley.GsonUtils
import com.quavivik.restvolley.RequestEngine
import com.quavivik.restvolley.RestVolley
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.RestVolleyResponse
import com.squareup.okhttp.Callback
import com.squareup.okhttp.HttpUrl
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.RequestBody
import com.squareup.okhttp.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
abstract class RestVolleyRequest<T : RestVolleyRequest<T>>(
    protected val context: Context?,
    val method: String
) {
    private var url: String? = null
    protected val params = LinkedHashMap<String, Any?>()
    private val headers = LinkedHashMap<String, String>()
    private var tag: Any? = null
    private var connectTimeoutMs = 0L
    private var readTimeoutMs = 0L
    private var writeTimeoutMs = 0L
    private var retryPolicy: RetryPolicy? = null
    private var engine: RequestEngine? = null
    private var shouldCache = false
    private var priority: Request.Priority = Request.Priority.NORMAL
    protected var charset = "UTF-8"
    protected var contentType: String? = null

    fun url(url: String?): T {
        this.url = url
        return this as T
    }

    fun url(baseUrl: String?, path: String?): T = url((baseUrl ?: "") + (path ?: ""))

    fun getUrl(): String? = url

    fun getUrlParams(): Map<String, Any?> = params

    /** The params as name=value entries, in the order added. */
    fun getParamsList(): List<Map.Entry<String, Any?>> = params.entries.toList()

    fun getHeaders(): Map<String, String> = headers

    fun getTag(): Any? = tag

    fun setTag(tag: Any?): T {
        this.tag = tag
        return this as T
    }

    fun setConnectTimeout(ms: Int): T = setConnectTimeout(ms.toLong())

    fun setConnectTimeout(ms: Long): T {
        connectTimeoutMs = ms
        return this as T
    }

    fun setReadTimeout(ms: Int): T {
        readTimeoutMs = ms.toLong()
        return this as T
    }

    fun setWriteTimeout(ms: Int): T {
        writeTimeoutMs = ms.toLong()
        return this as T
    }

    /** Read and write timeout at once. */
    fun setTimeout(ms: Long): T {
        readTimeoutMs = ms
        writeTimeoutMs = ms
        return this as T
    }

    fun setRetryPolicy(retryPolicy: RetryPolicy?): T {
        this.retryPolicy = retryPolicy
        return this as T
    }

    fun setShouldCache(shouldCache: Boolean): T {
        this.shouldCache = shouldCache
        return this as T
    }

    fun setPriority(priority: Request.Priority): T {
        this.priority = priority
        return this as T
    }

    fun setCharset(charset: String): T {
        this.charset = charset
        return this as T
    }

    fun setContentType(contentType: String?): T {
        this.contentType = contentType
        return this as T
    }

    fun addHeaders(headers: Map<String, String>?): T {
        if (headers != null) this.headers.putAll(headers)
        return this as T
    }

    fun addHeader(name: String, value: String?): T {
        if (value != null) headers[name] = value
        return this as T
    }

    /** The engine (client, cookies) the request runs on; the default engine when none is set. */
    fun setRequestEngine(engine: RequestEngine?): T {
        this.engine = engine
        return this as T
    }

    fun setUserAgent(userAgent: String?): T {
        if (userAgent != null) headers["User-Agent"] = userAgent
        return this as T
    }

    fun addParams(name: String, value: Int): T = addParams(name, value as Any?)

    fun addParams(name: String, value: Long): T = addParams(name, value as Any?)

    fun addParams(name: String, value: String?): T = addParams(name, value as Any?)

    open fun addParams(name: String, value: Any?): T {
        params[name] = value
        return this as T
    }

    /** The body, or null for a request that sends its params as the query string. */
    protected open fun buildBody(): RequestBody? = null

    private fun buildRequest(): com.squareup.okhttp.Request {
        val body = buildBody()
        var httpUrl = HttpUrl.parse(url ?: "") ?: throw IllegalArgumentException("bad url: $url")
        if (body == null && params.isNotEmpty()) {
            val builder = httpUrl.newBuilder()
            for ((k, v) in params) if (v != null) builder.addQueryParameter(k, v.toString())
            httpUrl = builder.build()
        }
        val builder = com.squareup.okhttp.Request.Builder().url(httpUrl).method(method, body).tag(tag)
        for ((k, v) in headers) builder.header(k, v)
        return builder.build()
    }

    private fun client(): OkHttpClient {
        val client = (engine ?: RestVolley.getDefaultRequestEngine(context)).okHttpClient.clone()
        val connect = if (connectTimeoutMs > 0) connectTimeoutMs else retryPolicy?.currentTimeout?.toLong() ?: 0L
        if (connect > 0) client.setConnectTimeout(connect, TimeUnit.MILLISECONDS)
        if (readTimeoutMs > 0) client.setReadTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
        if (writeTimeoutMs > 0) client.setWriteTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
        return client
    }

    private fun toResponse(response: Response, startMs: Long): RestVolleyResponse<String> {
        val headerMap = java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) // HTTP names ignore case, as Volley's headers do
        val h = response.headers()
        for (i in 0 until h.size()) headerMap[h.name(i)] = h.value(i)
        val body = response.body()?.string()
        return RestVolleyResponse(
            response.code(), body, headerMap, response.code() == 304,
            System.currentTimeMillis() - startMs, response.message()
        )
    }

    /** Blocks; a transport failure gives status 0 and its message. Retries as the retry policy allows. */
    fun syncExecute(): RestVolleyResponse<String> {
        val start = System.currentTimeMillis()
        while (true) {
            try {
                return toResponse(client().newCall(buildRequest()).execute(), start)
            } catch (e: IOException) {
                val policy = retryPolicy
                try {
                    if (policy == null) throw VolleyError(e)
                    policy.retry(VolleyError(e))
                } catch (exhausted: VolleyError) {
                    return RestVolleyResponse(0, null, null, false, System.currentTimeMillis() - start, e.message)
                }
            }
        }
    }

    /**
     * onStart is called at once; onSuccess (2xx, 304) or onFail, then onFinished, on the main thread.
     */
    fun execute(callback: RestVolleyCallback<String>?) {
        val self = this as RestVolleyRequest<out RestVolleyRequest<*>>
        callback?.onStart(self)
        val handler = Handler(Looper.getMainLooper())
        val start = System.currentTimeMillis()
        val request = try {
            buildRequest()
        } catch (e: IllegalArgumentException) {
            callback?.onFail(0, null, null, false, 0, e.message)
            callback?.onFinished(self)
            return
        }
        client().newCall(request).enqueue(object : Callback {
            override fun onFailure(request: com.squareup.okhttp.Request?, e: IOException) {
                val ms = System.currentTimeMillis() - start
                handler.post {
                    callback?.onFail(0, null, null, false, ms, e.message)
                    callback?.onFinished(self)
                }
            }

            override fun onResponse(response: Response) {
                val r = toResponse(response, start)
                handler.post {
                    if (r.statusCode in 200..299 || r.notModified) {
                        callback?.onSuccess(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs, r.message)
                    } else {
                        callback?.onFail(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs, r.message)
                    }
                    callback?.onFinished(self)
                }
            }
        })
    }

    /** As execute(callback), with the reply parsed from JSON into clazz (a String reply as it is). */
    fun <D> execute(clazz: Class<D>, callback: RestVolleyCallback<D>?) {
        execute(object : RestVolleyCallback<String>() {
            override fun onStart(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                callback?.onStart(request)
            }

            override fun onSuccess(statusCode: Int, data: String?, headers: MutableMap<String, String>?, notModified: Boolean, networkTimeMs: Long, message: String?) {
                callback?.onSuccess(statusCode, parse(clazz, data), headers, notModified, networkTimeMs, message)
            }

            override fun onFail(statusCode: Int, data: String?, headers: MutableMap<String, String>?, notModified: Boolean, networkTimeMs: Long, message: String?) {
                callback?.onFail(statusCode, parse(clazz, data), headers, notModified, networkTimeMs, message)
            }

            override fun onFinished(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                callback?.onFinished(request)
            }
        })
    }

    private fun <D> parse(clazz: Class<D>, data: String?): D? =
        if (clazz == String::class.java) clazz.cast(data) else GsonUtils.optFromJsonString(data, clazz)
}
