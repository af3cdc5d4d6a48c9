package com.quavivik.browser.model;

import app.bridge.BridgeData;

/**
 * Payload of service_shareMiniProgram (and the fields the other share calls have in common).
 */
public class ShareMiniProgramInfo implements BridgeData {
    protected String title;
    protected String description;
    protected String link;
    protected String imageUrl;
    protected String extraData;
    protected String userName;
    protected String path;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }
}
