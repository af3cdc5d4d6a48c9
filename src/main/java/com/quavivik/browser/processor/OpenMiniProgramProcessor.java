/*
 * Bridge handler that launches a WeChat mini program named by the page. It first rejects null data
 * or a WeChat install that is missing or unsupported, with a fail reply in each case. Otherwise it
 * builds a launch request from the name, an optional path and a type, sends it through the WeChat
 * API, and replies with success plus the type it used.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.model.OpenMiniProgramData;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;
import share.platform.ShareConfig;

public class OpenMiniProgramProcessor implements JsHandler {
    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback) {
        if (data == null) {
            JsBridge.callJSMethod(callback, jsBridgeInvokeId
                    , ResponseBuilder.create()
                            .setStatus(JsBridge.STATUS_FAIL)
                            .setMessage("open mini program fail, maybe share data json was wrong.")
                            .toJsonString());
            return;
        }

        // Returns early with a fail before any request is built, so sendReq runs only when this
        // check passes.
        if (!ShareConfig.isWxAppInstalledAndSupported(context)) {
            JsBridge.callJSMethod(callback, jsBridgeInvokeId
                    , ResponseBuilder.create()
                            .setStatus(JsBridge.STATUS_FAIL)
                            .setMessage("open mini program fail, isWXAppInstalled false or isWXAppSupportAPI false.")
                            .toJsonString());
            return;
        }
        // Success is decided before sending; it means the request was handed to the WeChat API,
        // not that the mini program opened.
        ResponseBuilder builder = ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage("call WXLaunchMiniProgram.Req.");
        final OpenMiniProgramData openMiniProgramData = (OpenMiniProgramData) data;
        IWXAPI wxApi = ShareConfig.getWxApi(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = openMiniProgramData.getName();
        // The path is set only when it is non-empty; otherwise the request keeps its default path.
        if (!TextUtils.isEmpty(openMiniProgramData.getPath())) {
            req.path = openMiniProgramData.getPath();
        }
        // Types 1 and 2 pass through unchanged, and any other value, such as 0 or 7, becomes 0.
        // The value used is echoed in the reply's "miniprogramType" field.
        switch (openMiniProgramData.getType()) {
            case 1:
                req.miniprogramType = 1;
                builder.putData("miniprogramType", 1);
                break;
            case 2:
                req.miniprogramType = 2;
                builder.putData("miniprogramType", 2);
                break;
            default:
                req.miniprogramType = 0;
                builder.putData("miniprogramType", 0);
                break;
        }
        wxApi.sendReq(req);
        // The return value of sendReq is not checked, so the page always gets success once this
        // point is reached.
        JsBridge.callJSMethod(callback, jsBridgeInvokeId, builder.toJsonString());
    }
}
