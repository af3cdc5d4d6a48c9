package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.model.OpenMiniProgramData;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallUtils;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.JSONResultBuilder;
import lib.core.jsbridge.processor.DataProcessor;
import share.platform.ShareConfig;

public class OpenMiniProgramProcessor implements DataProcessor {
    @Override
    public <D extends BaseJSData> void process(Context context, D data, String jsBridgeInvokeId, JSCallback callback) {
        if (data == null) {
            JSCallUtils.callJSMethod(callback, jsBridgeInvokeId
                    , JSONResultBuilder.create()
                            .code(-1)
                            .message("open mini program fail, maybe share data json was wrong.")
                            .build());
            return;
        }

        if (!ShareConfig.isWxAppInstalledAndSupported(context)) {
            JSCallUtils.callJSMethod(callback, jsBridgeInvokeId
                    , JSONResultBuilder.create()
                            .code(-1)
                            .message("open mini program fail, isWXAppInstalled false or isWXAppSupportAPI false.")
                            .build());
            return;
        }
        JSONResultBuilder builder = JSONResultBuilder.create()
                .code(0)
                .message("call WXLaunchMiniProgram.Req.");
        final OpenMiniProgramData openMiniProgramData = (OpenMiniProgramData) data;
        IWXAPI wxApi = ShareConfig.getWxApi(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = openMiniProgramData.getName();
        if (!TextUtils.isEmpty(openMiniProgramData.getPath())) {
            req.path = openMiniProgramData.getPath();
        }
        switch (openMiniProgramData.getType()) {
            case 1:
                req.miniprogramType = 1;
                builder.put("miniprogramType", 1);
                break;
            case 2:
                req.miniprogramType = 2;
                builder.put("miniprogramType", 2);
                break;
            default:
                req.miniprogramType = 0;
                builder.put("miniprogramType", 0);
                break;
        }
        wxApi.sendReq(req);
        JSCallUtils.callJSMethod(callback, jsBridgeInvokeId, builder.build());
    }
}
