package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallUtils;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.JSONResultBuilder;

public class HideLoadingDataProcessor extends BaseHideLoadingDataProcessor {
    @Override
    public <D extends BaseJSData> void process(Context context, D data, String jsBridgeInvokeId, JSCallback callback) {
        if (context != null && callback != null && callback instanceof HJWebView) {
            ((HJWebView) callback).setLoadingVisible(false);
            JSCallUtils.callJSMethod(callback, jsBridgeInvokeId,
                    JSONResultBuilder.create()
                            .code(0)
                            .message(context.getString(R.string.web_browser_request_success))
                            .build());
        }
    }
}
