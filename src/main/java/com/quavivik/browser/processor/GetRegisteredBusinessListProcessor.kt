/*
 * Answers a JS bridge call with success status and the names registered in HJWBJSEventManager as
 * the message; context and data are not used.
 */
package com.quavivik.browser.processor

import android.content.Context
import com.quavivik.browser.HJWBJSEventManager
import app.bridge.BridgeData
import app.bridge.JsBridge
import app.bridge.JsCallback
import app.bridge.ResponseBuilder
import app.jsbridge.handlers.JsHandler

class GetRegisteredBusinessListProcessor : JsHandler {

    override fun <D : BridgeData> process(
            context: Context?,
            data: D,
            callback: String?,
            jsCallback: JsCallback?
    ) {
        // joinToString joins the names with ", ", and an empty registry gives an empty message.
        JsBridge.callJSMethod(jsCallback, callback, ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage(HJWBJSEventManager.registeredBusinessList.joinToString()).toJsonString())
    }
}
