package com.quavivik.browser.model;

/**
 * Payload of service_share / service_setShareInfo / service_instantShare: the mini-program share
 * fields plus the platform, a base64 image and the page's url.
 */
public class ShareInfo extends ShareMiniProgramInfo {
    private String platform;
    private String base64Image;
    private String webViewUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getBase64Image() {
        return base64Image;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }
}
