// Stand-in for VasSonic's com.tencent.sonic.sdk.SonicSessionClient (not served by any registry):
// the page side of a session; the session tells it when the page has finished.
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {

    private SonicSession session;
    private String finishedUrl;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    public void pageFinish(String url) {
        finishedUrl = url;
        if (session != null) {
            session.onPageFinished(url);
        }
    }

    public String getFinishedUrl() {
        return finishedUrl;
    }
}
