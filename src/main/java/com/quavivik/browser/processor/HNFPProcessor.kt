/*
 * Answers a JS bridge request with the encoded device id, but only when the caller is an HJWebView
 * whose current page host is on domainList or is a subdomain of an entry on it. Every failing
 * check sends a fail-status response and returns at once, so each call gets one response. On
 * success the id goes into the response data under HNFP_RESULT_KEY.
 */
package com.quavivik.browser.processor

import android.content.Context
import android.net.Uri
import com.quavivik.browser.view.HJWebView
import app.bridge.BridgeData
import app.bridge.JsBridge
import app.bridge.JsCallback
import app.bridge.ResponseBuilder
import app.jsbridge.handlers.JsHandler
import sdk.device.DeviceInfoUtil

/**
 * Returns the encoded device trace number to pages whose host is on the domain list.
 */
class HNFPProcessor : JsHandler {
    /**
     * Matched case-insensitively, either exactly or as a suffix after a dot. Example:
     * "m.alpha.example" matches alpha.example, but "xalpha.example" does not, because the dot is
     * required.
     */
    private val domainList: Array<String> = arrayOf(
            "alpha.example",
            "bravo.example",
            "charlie.example",
            "delta.example",
            "echo.example",
            "foxtrot.example",
            "golf.example",
            "hotel.example",
            "india.example",
            "juliett.example",
            "kilo.example",
            "lima.example",
            "mike.example",
            "november.example",
            "oscar.example",
            "papa.example",
            "quebec.example",
            "romeo.example",
            "sierra.example",
            "tango.example",
            "uniform.example",
            "victor.example",
            "whiskey.example",
            "xray.example",
            "yankee.example","zulu.example"
    )

    fun invokeStaticMethod(className: String, methodName: String, paramTypes: Array<Class<*>>, paramValues: Array<Any>): Any? {
        return try {
            val clazz = Class.forName(className)
            val method = clazz.getMethod(methodName, *paramTypes)
            method.invoke(null, *paramValues)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun <D : BridgeData> process(
            context: Context?,
            data: D,
            callback: String?,
            jsCallback: JsCallback?
    ) {
        // An HJWebView caller gets the domain check; any other caller gets status -1.
        if (jsCallback is HJWebView) {
            // The page URL is read at call time, so it reflects whatever page the web view shows
            // when the request comes in.
            val url = jsCallback.url
            if (url == null) {
                JsBridge.callJSMethod(jsCallback, callback, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).toJsonString())
                return
            }
            val parsedUrl = Uri.parse(url)
            // host is null for URLs with no authority part; the loop then matches nothing and the
            // request fails.
            val host = parsedUrl.host
            var domain: String? = null
            for (i in domainList.indices) {
                // The first matching entry ends the loop; only whether one was found is used
                // afterwards.
                if (host != null && (host.equals(domainList[i], ignoreCase = true) || host.endsWith("." + domainList[i], ignoreCase = true))) {
                    domain = domainList[i]
                    break
                }
            }
            if (null == domain) {
                JsBridge.callJSMethod(jsCallback, callback, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).toJsonString())
                return
            }
        } else {
            JsBridge.callJSMethod(jsCallback, callback, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).toJsonString())
            return
        }
        // Reached only through the HJWebView branch with a matched domain, because every other
        // path has already returned.
        val builder = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS)
        // The context from the bridge goes to DeviceInfoUtil unchanged, even when it is null.
        builder.putData(HNFP_RESULT_KEY, DeviceInfoUtil.getEncodedDeviceId(context))
        JsBridge.callJSMethod(jsCallback, callback, builder.toJsonString())
    }

    companion object {
        /**
         * Key under which the device id is placed in the success response data.
         */
        private var HNFP_RESULT_KEY = "tracetNo"
        private const val HNFP_NEW_RESULT_KEY = "newTracetNo"
    }
}
