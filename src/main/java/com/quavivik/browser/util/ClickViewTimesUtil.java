package com.quavivik.browser.util;

import android.view.MotionEvent;

/**
 * Counts quick taps: calls the listener when the given number of taps come, each within
 * INTERVAL ms of the one before.
 */
public class ClickViewTimesUtil {

    public static final long INTERVAL = 500;

    public interface OnClickTimesListener {
        void onClickTimesComplete();
    }

    private static int sCount;
    private static long sLastDownTime;

    public static void clickView(MotionEvent event, int times, OnClickTimesListener listener) {
        if (event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        long now = event.getEventTime();
        if (sCount > 0 && now - sLastDownTime > INTERVAL) {
            sCount = 0;
        }
        sLastDownTime = now;
        sCount++;
        if (sCount >= times) {
            sCount = 0;
            if (listener != null) {
                listener.onClickTimesComplete();
            }
        }
    }
}
