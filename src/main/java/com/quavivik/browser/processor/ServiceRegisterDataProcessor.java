package com.quavivik.browser.processor;

import android.content.Context;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.processor.DataProcessor;

public class ServiceRegisterDataProcessor implements DataProcessor {
    @Override
    public <D extends BaseJSData> void process(final Context context, D object, final String callId, final JSCallback callback) {
    }
}
