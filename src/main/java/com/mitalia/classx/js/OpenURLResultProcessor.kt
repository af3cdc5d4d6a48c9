package com.mitalia.classx.js

import android.content.Context
import android.os.Bundle
import app.bridge.BridgeData
import app.bridge.JsBridge
import app.bridge.JsCallback
import app.bridge.ResponseBuilder
import app.constants.RouteNavigator
import app.jsbridge.handlers.JsHandler
import app.jsbridge.params.UrlParam

/**
 * navigator_openURL of the ClassX pages: a web address opens in the app's own web browser
 * (/common/web/browser), any other scheme goes to the activity that views it; the page gets
 * status 0, or -1 when there is no address or nothing can open it.
 */
class OpenURLResultProcessor : JsHandler {

    override fun <D : BridgeData?> process(context: Context?, data: D, callBackId: String?, callback: JsCallback?) {
        val url = (data as? UrlParam)?.url
        if (url.isNullOrBlank()) {
            JsBridge.callJSMethod(callback, callBackId,
                ResponseBuilder.create().setStatus(-1).setMessage("url is empty").toJsonString())
            return
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                RouteNavigator.navigate(context, Bundle().apply { putString("url", url) }, "/common/web/browser")
            } else {
                RouteNavigator.openUrl(url)
            }
            JsBridge.callJSMethod(callback, callBackId,
                ResponseBuilder.create().setStatus(0).setMessage("success").toJsonString())
        } catch (e: Exception) {
            JsBridge.callJSMethod(callback, callBackId,
                ResponseBuilder.create().setStatus(-1).setMessage("$url :url error").toJsonString())
        }
    }
}
