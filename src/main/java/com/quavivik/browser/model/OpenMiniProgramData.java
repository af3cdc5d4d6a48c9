package com.quavivik.browser.model;

import app.bridge.BridgeData;

/**
 * Payload of service_openMiniProgram: the mini program's user name, page path and type
 * (0 release, 1 test, 2 preview).
 */
public class OpenMiniProgramData implements BridgeData {
    private String name;
    private String path;
    private int type;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
