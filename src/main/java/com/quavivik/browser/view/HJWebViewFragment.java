package com.quavivik.browser.view;

import com.quavivik.browser.BaseWebBrowserJSEvent;

/**
 * The system-WebView browser page inside a screen of the app (an HJWebViewLayout).
 */
public class HJWebViewFragment extends EngineWebViewFragment<HJWebViewLayout> {

    public static HJWebViewFragment newInstance(String url, String tag, BaseWebBrowserJSEvent jsEvent) {
        return withArguments(new HJWebViewFragment(), url, tag, jsEvent);
    }

    @Override
    protected HJWebViewLayout createWebViewLayout(String tag) {
        HJWebViewLayout layout = new HJWebViewLayout(requireContext(), tag);
        layout.setFragment(this);
        return layout;
    }
}
