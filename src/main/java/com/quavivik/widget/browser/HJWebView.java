package com.quavivik.widget.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.widget.callback.WidgetWebViewListener;

/**
 * The widget container's WebView: the browser's system WebView that also tells a
 * WidgetWebViewListener about the widget's page (its loads are told once the widget's info has
 * arrived, so the blank page shown meanwhile is not).
 */
public class HJWebView extends com.quavivik.browser.view.HJWebView {

    protected boolean widgetInfoLoaded;
    private WidgetWebViewListener mWidgetStatusListener;

    public HJWebView(Context context) {
        super(context);
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWidgetStatusListener(WidgetWebViewListener listener) {
        mWidgetStatusListener = listener;
    }

    @Override
    protected void onClientPageStarted(WebView view, String url, Bitmap favicon) {
        if (widgetInfoLoaded && mWidgetStatusListener != null) {
            mWidgetStatusListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onClientPageFinished(WebView view, String url) {
        if (widgetInfoLoaded && mWidgetStatusListener != null) {
            mWidgetStatusListener.onPageFinished(view, url);
        }
    }

    @Override
    protected void onClientReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (widgetInfoLoaded && mWidgetStatusListener != null) {
            mWidgetStatusListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
