package com.quavivik.browser.model;

import app.bridge.BridgeData;

/**
 * Payload of service_isAppExist.
 */
public class CheckAppExistData implements BridgeData {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
