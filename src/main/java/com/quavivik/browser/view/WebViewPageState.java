package com.quavivik.browser.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What HJWebView and X5HJWebView keep alike whatever their engine: the bridge's scripts loaded on
 * the main thread, the touch listeners a layout hands on, and the page's long-press and SSL-error
 * choices.
 */
final class WebViewPageState implements View.OnLongClickListener {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    final List<View.OnTouchListener> mWebViewOnTouchListenerList = new ArrayList<>();
    boolean mIsSupportLongPress = true;
    boolean mIsSkipSslError;

    /**
     * Runs loadScript at once on the main thread, else posts it there.
     */
    void onMainThread(Runnable loadScript) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadScript.run();
        } else {
            mMainHandler.post(loadScript);
        }
    }

    /**
     * Consumed (no selection menu) unless the page supports long press.
     */
    @Override
    public boolean onLongClick(View v) {
        return !mIsSupportLongPress;
    }
}
