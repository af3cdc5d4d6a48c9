package com.quavivik.browser.processor;

import android.content.Context;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.processor.DataProcessor;

public abstract class BaseShowLoadingDataProcessor implements DataProcessor {
    @Override
    public abstract <D extends BaseJSData> void process(Context context, D data, String jsBridgeInvokeId, JSCallback callback);

}
