/*
 * Legacy contract for running an ApiRequest with a typed response and an optional callback, tag
 * and connect options, and for cancelling by tag. Its defaults let callers pass only the request
 * and the response type.
 */
package app.http.legacy

import net.jalvovia.request.ApiRequest
import net.jalvovia.request.HttpConnectOptions
import net.jalvovia.request.result.ResponseData

@Deprecated("包名有问题弃用", ReplaceWith("IHJHttpRequest2", "com.quavivik.interfaces.http.hj"))
interface LegacyHttpClient {
  fun <D : ResponseData> execute(
    apiRequest: ApiRequest,
    responseDataType: Class<D>,
    callback: HttpCallback<D>? = null,
    tag: Any? = null,
    httpConnectOptions: HttpConnectOptions = HttpConnectOptions.Builder().build()
  )

  fun cancel(tag: Any?)
}
