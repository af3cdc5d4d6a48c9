/*
 * Executes ApiRequests for the legacy callback API, first serving cached text when a cacheable
 * request's policy allows, then going to the network unless the policy is cache-only. Network
 * progress arrives through a CaptchaCallback whose start and finish map to the HttpCallback's
 * onRelease and onCancel. Successful content is parsed from JSON into the requested ResponseData
 * type; a non-zero code, a parse failure or an empty body goes to dispatch instead, which in
 * HttpCallback reaches onFailure. Successful network responses of cacheable requests are written
 * to the cache on a new thread, and failures without parsed data carry a fresh instance of the
 * response type made by reflection.
 */
package app.cache2

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonParseException
import app.util.JsonUtils
import app.util.Logger
import app.util.NetworkUtils
import net.jalvovia.request.AccountRequest
import net.jalvovia.request.ApiRequest
import net.jalvovia.request.CaptchaCallback
import net.jalvovia.request.HttpConnectOptions
import net.jalvovia.request.HttpRequestManager
import app.sdk.framework.request.result.CacheableRequest
import net.jalvovia.request.result.HJHttpRequest
import net.jalvovia.request.result.HJRequestRegistry as RequestRegistry
import net.jalvovia.request.result.ResponseData
import app.http.legacy.HttpCallback
import app.core.SdkConfig
import kotlin.math.min

class HttpRequestImpl : HJHttpRequest {

    val logTag = "HJHttpRequestImpl"

    override fun cancel(tag: Any?) {
        HttpRequestManager.cancel(tag)
    }

    override fun <D : ResponseData> execute(
            apiRequest: ApiRequest,
            responseDataType: Class<D>,
            callback: HttpCallback<D>?,
            tag: Any?,
            httpConnectOptions: HttpConnectOptions
    ) {
        // 初始化 ApiRequest
        RequestRegistry.notifyLifecycle(apiRequest)
        // Cache is read for every policy except NET_ONLY; combined with the check below, a policy
        // other than NET_ONLY or CACHE_ONLY can call the callback twice, first from cache and then
        // from the network.
        if (apiRequest is CacheableRequest) {
            if (CacheableRequest.CachePolicy.NET_ONLY != apiRequest.cachePolicy) {
                // 读取缓存请求
                val cacheData: String? = RequestRegistry.readCache(apiRequest)
                // When there is no cached text the cache step is skipped silently, so under
                // CACHE_ONLY the callback is not called for this request.
                if (!TextUtils.isEmpty(cacheData)) {
                    // Cache hits are treated as status 200, and fromCache = true stops the same
                    // text from being written back to the cache.
                    handleResponse(
                            apiRequest,
                            200,
                            cacheData!!,
                            responseDataType,
                            callback,
                            true
                    )
                }
            }
        }
        // True for non-cacheable requests and for cacheable ones with any policy except
        // CACHE_ONLY.
        if (apiRequest !is CacheableRequest || CacheableRequest.CachePolicy.CACHE_ONLY != apiRequest.cachePolicy) {
            // 网络请求优先 或者 不是缓存接口
            executeNetwork(apiRequest, responseDataType, callback, tag, httpConnectOptions)
        }
    }

    private fun <D : ResponseData> executeNetwork(
            apiRequest: ApiRequest,
            responseDataType: Class<D>,
            httpCallback: HttpCallback<D>?,
            tag: Any?,
            httpConnectOptions: HttpConnectOptions?
    ) {
        // 带验证码的执行回调
        val captchaCallback = object : CaptchaCallback {

            // The HTTP layer's start maps to onRelease, which in HttpCallback runs onStart and
            // then onRequest.
            override fun onStart() {
                httpCallback?.onRelease()
            }

            override fun onSuccess(httpStatus: Int, content: String?) {
                // Only the first 5000 characters of the response are logged; shorter content is
                // logged whole.
                log(
                        ("url = " + apiRequest.url + " ,params = " + apiRequest.params + " , headers = " + apiRequest.headers + " " + "\n"
                                + " onRequestSuccess response = "
                                + content?.subSequence(0, min(5000, content.length)))
                )
                handleResponse(
                        apiRequest,
                        httpStatus,
                        content,
                        responseDataType,
                        httpCallback,
                        false
                )
            }

            override fun onFailure(httpStatus: Int, content: String?, throwable: Throwable?) {
                log(
                        "url = " + apiRequest.url + " ,params = " + apiRequest.params + " , headers = " + apiRequest.headers + " \n" + " onFailure response = " + content
                )
                deliverFailure(httpStatus, content, throwable, responseDataType, httpCallback)
            }

            // The HTTP layer's finish maps to onCancel, which in HttpCallback runs onFinish.
            override fun onFinish() {
                httpCallback?.onCancel()
            }
        }

        // Offline requests never reach HttpRequestManager but still follow the same callback
        // order: onRelease, then dispatch of a fresh result with code -3 and status -3, then
        // onCancel.
        if (!NetworkUtils.isNetworkAvailable(SdkConfig.getInstance().context)) {
            httpCallback?.onRelease()
            val result = createResult(responseDataType)
            result.code = -3
            httpCallback?.dispatch(result, -3)
            httpCallback?.onCancel()
        } else {
            // A null options argument falls back to HttpConnectOptions.createSimple().
            HttpRequestManager.execute(
                    apiRequest,
                    captchaCallback,
                    tag,
                    if (httpConnectOptions != null) httpConnectOptions else HttpConnectOptions.createSimple()
            )
        }
    }

    private fun log(msg: String) {
        Logger.debug(logTag, msg)
    }

    private fun <D : ResponseData> deliverFailure(
            httpStatus: Int,
            content: String?,
            throwable: Throwable?,
            responseDataType: Class<D>,
            httpCallback: HttpCallback<D>?
    ) {
        val result = createResult(responseDataType)
        // Status 0, meaning no HTTP status was received, is reported as -2; any other status such
        // as 500 is passed through unchanged.
        httpCallback?.dispatch(result, if (httpStatus == 0) -2 else httpStatus)
    }

    private fun <D : ResponseData> handleResponse(
            apiRequest: ApiRequest,
            httpStatus: Int,
            content: String?,
            responseDataType: Class<D>,
            httpCallback: HttpCallback<D>?,
            fromCache: Boolean = false
    ) {
        var newHttpStatus = httpStatus
        // Null or empty content skips parsing and dispatches a fresh default result with the
        // original status.
        if (content != null && content.isNotEmpty()) {
            var data: D? = null
            try {
                // 网络数据获取 请求成功
                data = JsonUtils.fromJson(content, responseDataType)
            } catch (v: JsonParseException) {
                // Only JsonParseException is caught here; the callback then gets a fresh default
                // instance, not partial data.
                deliverResult(null, responseDataType, httpCallback, newHttpStatus)
                return
            }

            if (null != data) {
                // A parsed body with a non-zero code is dispatched as is, so onFailure sees the
                // server's code and fields along with the HTTP status.
                if (data is ResponseData && data.code != 0) {
                    httpCallback?.dispatch(data, newHttpStatus)
                } else {
                    httpCallback?.apply {
                        // Inside apply this three-argument call resolves to the callback's own
                        // deliverResult, not the four-argument private helper below.
                        deliverResult(data, newHttpStatus, fromCache)
                    }
                    if (fromCache) {
                        log("from api cache ... ")
                    }
                    // Only network responses of cacheable requests are written; writing on a new
                    // thread keeps cache IO off the calling thread.
                    if (!fromCache && apiRequest is CacheableRequest) {
                        Thread(ResponseCacheWriter(apiRequest, content)).start()
                    }
                }
            } else {
                Log.e(logTag, "数据解析出错")
                deliverResult(data, responseDataType, httpCallback, newHttpStatus)
            }
        } else {
            Log.e(logTag, "返回内容为空")
            //请求成功，服务端返回内容为空。
            deliverResult(null, responseDataType, httpCallback, newHttpStatus)
        }
    }

    /**
     * Dispatches a newly created default instance of the response type with the given status.
     */
    private fun <D : ResponseData> deliverResult(
            result: D?, responseDataType: Class<D>, httpCallback: HttpCallback<D>?, newHttpStatus: Int
    ) {
        val result1 = createResult(responseDataType)
        httpCallback?.dispatch(result1, newHttpStatus)
    }

    /**
     * Builds the instance through the no-argument constructor; if that fails, such as when there
     * is no public one, the stack trace is printed and TypeCastException is thrown to the caller.
     */
    private fun <D : ResponseData> createResult(responseDataType: Class<D>): D {
        val result: D? = try {
            responseDataType.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (result != null) {
            return result
        } else {
            throw TypeCastException("null cannot be cast to non-null type D")
        }
    }

    private class ResponseCacheWriter internal constructor(
            private val apiRequest: ApiRequest,
            private val content: String
    ) : Runnable {

        override fun run() {
            // Casts the request to AccountRequest, so the cache write expects that type at
            // runtime.
            RequestRegistry.putCache(apiRequest as AccountRequest, content)
        }
    }
}
