/*
 * Links a drawing surface to a GraphicContextProxy. setProxy registers this object as the proxy's
 * handler, and commitDraw asks the proxy to invalidate. Without a proxy, commitDraw does nothing
 * and isHorizontal reports false.
 */
package com.quavivik.cctalk.whiteboard;

import com.quavivik.cctalk.whiteboard.platform.GraphicContext;

public abstract class AbstractGraphicContext extends GraphicContext implements GraphicContextHandler {
    public GraphicContextProxy mProxy;

    public abstract void destroy();

    @Override
    public void commitDraw() {
        if (null != mProxy) {
            mProxy.graphicContextInvalidate();
        }
    }

    public boolean isHorizontal() {
        if (null != mProxy) {
            return mProxy.isHorizontal();
        }
        return false;
    }

    public void setProxy(GraphicContextProxy proxy) {
        this.mProxy = proxy;
        if (null != mProxy) {
            mProxy.attachGraphicContextHandler(this);
        }
    }
}
