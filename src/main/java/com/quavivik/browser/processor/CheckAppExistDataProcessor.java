package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.commbrowser.R;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallUtils;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.JSONResultBuilder;
import lib.core.jsbridge.processor.DataProcessor;

public class CheckAppExistDataProcessor implements DataProcessor {

    @Override
    public <D extends BaseJSData> void process(Context context, D data, String jsBridgeInvokeId, JSCallback callback) {
        CheckAppExistData checkAppExistData = (CheckAppExistData) data;
        boolean isAppInstalled = AppUtil.isAppInstalled(context, checkAppExistData.getPackageName());

        JSCallUtils.callJSMethod(callback, jsBridgeInvokeId, JSONResultBuilder.create()
                .code(0)
                .message(context.getString(R.string.web_browser_request_success))
                .put("result", isAppInstalled)
                .build());
    }
}
