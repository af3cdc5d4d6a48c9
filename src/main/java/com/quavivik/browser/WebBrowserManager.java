package com.quavivik.browser;

/**
 * Lets the JS processors drive the browser page in front: the page registers itself while it is
 * shown, and the calls are handed on to it (none while no page is registered).
 */
public class WebBrowserManager {

    public interface WebBrowserController {
        void setActionBarVisible(boolean visible);

        void setBackgroundTransparent(boolean transparent);

        void closeWindow();
    }

    private static final WebBrowserManager sInstance = new WebBrowserManager();
    private WebBrowserController mController;

    public static WebBrowserManager getInstance() {
        return sInstance;
    }

    public void register(WebBrowserController controller) {
        mController = controller;
    }

    public void unregister(WebBrowserController controller) {
        if (mController == controller) {
            mController = null;
        }
    }

    public void setActionBarVisible(boolean visible) {
        if (mController != null) {
            mController.setActionBarVisible(visible);
        }
    }

    public void setBackgroundTransparent(boolean transparent) {
        if (mController != null) {
            mController.setBackgroundTransparent(transparent);
        }
    }

    public void closeWindow() {
        if (mController != null) {
            mController.closeWindow();
        }
    }
}
