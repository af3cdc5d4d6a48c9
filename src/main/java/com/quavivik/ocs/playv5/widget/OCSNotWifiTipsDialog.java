package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.R;

import app.player.listener.FinishListener;

/**
 * The overlay the player shows when it would play over a mobile network: a tip and a button to
 * play on anyway, which goes to the FinishListener. It covers the player and takes its touches.
 */
public class OCSNotWifiTipsDialog extends FrameLayout {

    private FinishListener finishListener;

    public OCSNotWifiTipsDialog(Context context) {
        this(context, null);
    }

    public OCSNotWifiTipsDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSNotWifiTipsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ocs_not_wifi_tips_view, this);
        setClickable(true);
        findViewById(R.id.btn_not_wifi_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        });
    }

    public void setOcsNotWifiClickListener(FinishListener listener) {
        finishListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
