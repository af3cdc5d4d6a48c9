package com.quavivik.browser.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavivik.browser.BaseWebBrowserJSEvent;

/**
 * A system-WebView browser page inside a screen of the app: an HJWebViewLayout that starts with the
 * url and the options registered under the tag.
 */
public class HJWebViewFragment extends Fragment {

    public static final String ARG_URL = "url";
    public static final String ARG_TAG = "tag";

    private HJWebViewLayout mWebViewLayout;
    private BaseWebBrowserJSEvent mJSEvent;

    public static HJWebViewFragment newInstance(String url, String tag, BaseWebBrowserJSEvent jsEvent) {
        HJWebViewFragment fragment = new HJWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        fragment.mJSEvent = jsEvent;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mWebViewLayout = new HJWebViewLayout(requireContext(), args.getString(ARG_TAG));
        mWebViewLayout.setFragment(this);
        mWebViewLayout.start(args.getString(ARG_URL), mJSEvent);
        return mWebViewLayout;
    }

    public HJWebViewLayout getWebViewLayout() {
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
