package com.quavivik.browser.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavivik.browser.BaseWebBrowserJSEvent;

/**
 * A browser page inside a screen of the app: a layout (L, of either engine) that starts with the
 * url and the options registered under the tag.
 */
public abstract class EngineWebViewFragment<L extends View & EngineWebViewLayout<?>> extends Fragment {

    public static final String ARG_URL = "url";
    public static final String ARG_TAG = "tag";

    private L mWebViewLayout;
    private BaseWebBrowserJSEvent mJSEvent;

    protected static <F extends EngineWebViewFragment<?>> F withArguments(F fragment, String url, String tag,
                                                                          BaseWebBrowserJSEvent jsEvent) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        // kept over the screen's recreation: the JS event is an object no Bundle carries
        fragment.setRetainInstance(true);
        ((EngineWebViewFragment<?>) fragment).mJSEvent = jsEvent;
        return fragment;
    }

    /**
     * The engine's layout for the tag, told that it sits in this fragment.
     */
    protected abstract L createWebViewLayout(String tag);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mWebViewLayout = createWebViewLayout(args.getString(ARG_TAG));
        mWebViewLayout.start(args.getString(ARG_URL), mJSEvent);
        return mWebViewLayout;
    }

    public L getWebViewLayout() {
        return mWebViewLayout;
    }

    @Override
    public void onDestroyView() {
        if (mWebViewLayout != null) {
            mWebViewLayout.clear();
        }
        super.onDestroyView();
    }
}
