package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The badge shown while a long press plays the lesson at double speed.
 */
public class OCSSpeedPlayerView extends TextView {

    public OCSSpeedPlayerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0x99, 0, 0, 0));
        background.setCornerRadius(16 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setText(R.string.ocs_speed_playing);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
