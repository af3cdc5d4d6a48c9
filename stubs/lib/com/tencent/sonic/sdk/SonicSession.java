// Stand-in for VasSonic's com.tencent.sonic.sdk.SonicSession (not served by any registry):
// one page load of a url, bound to its client; no cache, the page loads from the network.
package com.tencent.sonic.sdk;

public class SonicSession {

    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;
    private boolean pageFinished;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public SonicSessionConfig getConfig() {
        return config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    void onPageFinished(String finishedUrl) {
        pageFinished = true;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        SonicEngine.removeSession(this);
    }
}
