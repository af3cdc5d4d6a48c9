package com.quavivik.browser.view;

import com.quavivik.browser.BaseWebBrowserJSEvent;

/**
 * The X5 browser page inside a screen of the app (an X5HJWebViewLayout).
 */
public class X5HJWebViewFragment extends EngineWebViewFragment<X5HJWebViewLayout> {

    public static X5HJWebViewFragment newInstance(String url, String tag, BaseWebBrowserJSEvent jsEvent) {
        return withArguments(new X5HJWebViewFragment(), url, tag, jsEvent);
    }

    @Override
    protected X5HJWebViewLayout createWebViewLayout(String tag) {
        X5HJWebViewLayout layout = new X5HJWebViewLayout(requireContext(), tag);
        layout.setFragment(this);
        return layout;
    }
}
