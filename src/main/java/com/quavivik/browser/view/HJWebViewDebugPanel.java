package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bridge.JsManager;
import app.jsbridge.params.DebugMessage;

/**
 * The browser's debug panel (opened by three quick taps when the options allow it): lists the
 * bridge's and the page's debug messages while it is on screen.
 */
public class HJWebViewDebugPanel extends ScrollView implements JsManager.DebugListener {

    private final TextView mLogView;

    public HJWebViewDebugPanel(Context context) {
        this(context, null);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        mLogView = new TextView(context);
        mLogView.setTextColor(Color.WHITE);
        mLogView.setTextSize(11);
        addView(mLogView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JsManager.getInstance().setDebugListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (JsManager.getInstance().getDebugListener() == this) {
            JsManager.getInstance().setDebugListener(null);
        }
    }

    @Override
    public void sendDebugInfo(final DebugMessage debugMessage) {
        if (debugMessage == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mLogView.append("[" + debugMessage.getLevel() + "] " + debugMessage.getMessage() + "\n");
            }
        });
    }

    public CharSequence getLog() {
        return mLogView.getText();
    }
}
