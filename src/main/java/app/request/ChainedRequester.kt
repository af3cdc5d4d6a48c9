/*
 * Sends an ApiRequest through RestVolley, choosing the HTTP method from the request's subtype.
 * Each lifecycle event goes either straight to the caller's callback or into a linked chain of
 * BaseProcessor objects whose head is processor. Before any event enters the chain, the chain is
 * rebound: every processor gets the request, and the last one's next becomes the caller's
 * callback. addProcessor and removeProcessor edit the chain by walking next links recursively.
 */
package app.request

import app.core.SdkConfig
import com.android.volley.DefaultRetryPolicy
import com.quavivik.restvolley.RestVolley
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.DeleteRequest
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.HeadRequest
import com.quavivik.restvolley.webapi.request.OptionsRequest
import com.quavivik.restvolley.webapi.request.PatchRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.PutRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody
import com.quavivik.restvolley.webapi.request.TraceRequest
import net.jalvovia.request.AccountRequest
import net.jalvovia.request.ApiRequest
import net.jalvovia.request.ApiResponse
import net.jalvovia.request.BaseProcessor
import net.jalvovia.request.CaptchaCallback
import net.jalvovia.request.EntityRequest
import net.jalvovia.request.HttpConnectOptions
import net.jalvovia.request.HttpRequest
import net.jalvovia.request.JsonDeleteRequest
import net.jalvovia.request.JsonHeadRequest
import net.jalvovia.request.JsonPostRequest
import net.jalvovia.request.JsonPutRequest
import net.jalvovia.request.JsonQueryRequest
import net.jalvovia.request.JsonRequest
import net.jalvovia.request.RawRequest
import net.jalvovia.request.SimpleRequest
import java.io.File
import java.io.InputStream
import java.net.CookieManager

class ChainedRequester : HttpRequest {
    /**
     * Head of the processor chain; null means events go directly to each request's callback. One
     * chain serves every execute on this instance.
     */
    private var processor: BaseProcessor? = null

    /**
     * A null tag cancels nothing; otherwise requests on the default engine carrying this tag are
     * cancelled.
     */
    override fun cancel(tag: Any?) {
        tag?.run {
            RestVolley.cancelAll(RestVolley.getDefaultRequestEngine(SdkConfig.getInstance().context), tag)
        }
    }

    /**
     * Yields the cookie handler of the engine made for "webapi" when it is a CookieManager, else
     * null.
     */
    override fun getCookieManager(): CookieManager? =
        RestVolley.newRequestEngine(SdkConfig.getInstance().context, "webapi")
            .okHttpClient
            .cookieHandler as? CookieManager


    /**
     * Anything that is not a BaseProcessor throws. Removing the head makes the next processor in
     * the chain the new head.
     */
    override fun removeProcessor(listener: CaptchaCallback) {
        if (listener !is BaseProcessor) throw UnsupportedClassVersionError(unsupportedMessage)
        processor?.run {
            processor?.apply {
                if (this == listener) {
                    processor = this.next as? BaseProcessor
                    return@removeProcessor
                }
                // The head did not match, so search from its successor and splice out the match;
                // an absent target leaves the chain unchanged.
                detachProcessor(this, listener)
            }
        }
    }

    /**
     * Appends at the tail; a processor already in the chain by equals is ignored, so adding twice
     * cannot form a loop. Example: A -> B plus C gives A -> B -> C, and adding B again changes
     * nothing.
     */
    override fun addProcessor(listener: CaptchaCallback) {
        if (listener !is BaseProcessor) throw UnsupportedClassVersionError(unsupportedMessage)
        if (processor == null) processor = listener
        else {
            processor?.apply {
                if (containsProcessor(this, listener)) return
                getTailProcessor(this).apply { this.next = listener }
            }
        }
    }

    override fun execute(
        apiRequest: ApiRequest,
        callback: CaptchaCallback,
        tag: Any?,
        httpConnectOptions: HttpConnectOptions
    ) {
        // Every event rebinds the chain before calling its head, because the tail's link may no
        // longer point to this callback. For example, addProcessor overwrites that link with the
        // new processor.
        val restVolleyCallback = object : RestVolleyCallback<String>() {
            override fun onFinished(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                super.onFinished(request)
                if (processor == null) {
                    callback.onFinish()
                } else {
                    attachToChain(apiRequest, callback)
                    processor?.onFinish()
                }
            }

            override fun onStart(request: RestVolleyRequest<out RestVolleyRequest<*>>?) {
                super.onStart(request)
                if (processor == null) {
                    callback.onStart()
                } else {
                    attachToChain(apiRequest, callback)
                    processor?.onStart()
                }
            }

            override fun onFail(
                statusCode: Int,
                responseString: String?,
                headers: MutableMap<String, String>?,
                notModified: Boolean,
                networkTimeMs: Long,
                message: String?
            ) {
                // The response is stored before dispatch, so processors, which hold the request
                // after attachCallback, can read headers and timing as well as status and body.
                apiRequest.response = ApiResponse(
                    statusCode,
                    headers,
                    responseString,
                    notModified,
                    networkTimeMs,
                    message
                )
                attachToChain(apiRequest, callback)
                if (processor == null) {
                    callback.onFailure(statusCode, responseString, null)
                } else {
                    attachToChain(apiRequest, callback)
                    processor?.onFailure(statusCode, responseString, null)
                }
            }

            override fun onSuccess(
                statusCode: Int,
                responseString: String?,
                headers: MutableMap<String, String>?,
                notModified: Boolean,
                networkTimeMs: Long,
                message: String?
            ) {
                apiRequest.response = ApiResponse(
                    statusCode,
                    headers,
                    responseString,
                    notModified,
                    networkTimeMs,
                    message
                )
                attachToChain(apiRequest, callback)
                if (processor == null) {
                    callback.onSuccess(statusCode, responseString)
                } else {
                    attachToChain(apiRequest, callback)
                    processor?.onSuccess(statusCode, responseString)
                }
            }

        }

        val context = SdkConfig.getInstance().context
        // The first matching branch wins, so a class extending several of these types gets the
        // earlier method. Body methods take apiRequest.entity, and unknown types fall back to GET.
        val request = when (apiRequest) {
            is AccountRequest -> GetRequest(context)
            is JsonRequest -> DeleteRequest(context, true).setBody(apiRequest.entity)
            is JsonPutRequest -> PutRequest(context).setBody(apiRequest.entity)
            is JsonHeadRequest -> HeadRequest(context)
            is JsonQueryRequest -> PatchRequest(context).setBody(apiRequest.entity)
            is JsonPostRequest -> PostRequest(context).setBody(apiRequest.entity)
            is JsonDeleteRequest -> PostRequest(context).setBody(apiRequest.entity)
            is EntityRequest -> PostRequest(context).setBody(apiRequest.entity)
            is SimpleRequest -> OptionsRequest(context)
            is RawRequest -> TraceRequest(context)
            else -> GetRequest(context)
        }
        // The retry policy uses connectTimeout as its initial timeout and retryCount as its
        // maximum retries, with Volley's default backoff multiplier.
        request
            .url(apiRequest.url)
            .setTag(tag)
            .setConnectTimeout(httpConnectOptions.connectTimeout)
            .setReadTimeout(httpConnectOptions.readTimeout)
            .setWriteTimeout(httpConnectOptions.readTimeout)
            .setRetryPolicy(
                DefaultRetryPolicy(
                    httpConnectOptions.connectTimeout,
                    httpConnectOptions.retryCount,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
            .setUserAgent(apiRequest.userAgent)
            .addHeaders(apiRequest.headers).apply {
                // Params are added first so the multipart conversion below sees them, and execute
                // comes last, once the request is fully built.
                addRequestParams(this, apiRequest.params)
                // Without an explicit body, the params are sent as a multipart entity
                if (apiRequest is JsonDeleteRequest && apiRequest.entity == null) {
                    (this as PostRequest).paramsToMultipartEntity()
                }
                execute(restVolleyCallback)
            }
    }

    /**
     * A null map adds nothing. Each entry goes to the addParams overload for its runtime type; for
     * File and InputStream, the smart cast to RestVolleyRequestWithBody selects that type's
     * overload.
     */
    private fun addRequestParams(
        request: RestVolleyRequest<*>,
        requestParams: Map<String, Any?>?
    ) {
        requestParams?.apply {
            for (entry in this) {
                entry.key.let {
                    when (val value = entry.value) {
                        is Int -> request.addParams(it, value)
                        is Long -> request.addParams(it, value)
                        is String -> request.addParams(it, value)
                        is File -> {
                            if (request is RestVolleyRequestWithBody<*>)
                                request.addParams(it, value)
                            else request.addParams(it, value)
                        }
                        is InputStream -> {
                            if (request is RestVolleyRequestWithBody<*>)
                                request.addParams(it, value)
                            else request.addParams(it, value)
                        }
                        else -> request.addParams(it, value)
                    }
                }
            }
        }

    }

    /**
     * Compares by equals along next links and stops at the first link that is not a BaseProcessor,
     * such as an attached callback.
     */
    private fun containsProcessor(headProcessor: BaseProcessor, targetProcessor: BaseProcessor): Boolean {
        return if (headProcessor == targetProcessor) true else {
            val nextProcessor = headProcessor.next as? BaseProcessor
            if (nextProcessor == null) false else containsProcessor(nextProcessor, targetProcessor)
        }
    }

    /**
     * Returns the last BaseProcessor; a callback hung after it is not counted, so appending
     * overwrites that link.
     */
    private fun getTailProcessor(resultProcessor: BaseProcessor): BaseProcessor {
        val nextProcessor = resultProcessor.next as? BaseProcessor
        return if (nextProcessor == null) resultProcessor else getTailProcessor(nextProcessor)
    }

    /**
     * Unlinks the first match after headProcessor by pointing its predecessor at the match's next;
     * the head itself is not checked here.
     */
    private fun detachProcessor(headProcessor: BaseProcessor, targetProcessor: BaseProcessor) {
        val nextProcessor = headProcessor.next as? BaseProcessor
        nextProcessor?.apply {
            if (this == targetProcessor) {
                headProcessor.next = this.next
            } else detachProcessor(this, targetProcessor)
        }
    }

    // Binds the request to every processor of the chain and hangs the callback after the last one
    private fun attachCallback(processor: BaseProcessor?, apiRequest: ApiRequest, callback: CaptchaCallback?) {
        // With no chain, nothing is attached; execute then calls the callback directly.
        processor ?: return
        processor.request = apiRequest
        val nextProcessor = processor.next as? BaseProcessor
        // Example: for A -> B and callback C, A and B both get apiRequest and B.next becomes C.
        if (nextProcessor == null) processor.next = callback
        else attachCallback(nextProcessor, apiRequest, callback)
    }

    private fun attachToChain(apiRequest: ApiRequest, callback: CaptchaCallback?) {
        attachCallback(processor, apiRequest, callback)
    }

    companion object {
        /**
         * Message for the error thrown when a non-BaseProcessor is added or removed.
         */
        private val unsupportedMessage =
            "目前的实现只支持 ABLinkedResultProcessor，如需支持更多的 Processor 请完善该实现库或者使用其他实现库"
    }
}
