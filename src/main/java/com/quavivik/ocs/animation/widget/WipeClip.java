package com.quavivik.ocs.animation.widget;

import android.graphics.Rect;

/**
 * The part of a width x height area a wipe has revealed at percent (0..1): direction 0 grows from
 * the right edge, 1 from the left, 2 from the bottom, 3 from the top.
 */
public final class WipeClip {
    private WipeClip() {
    }

    public static Rect visible(int direction, float percent, int width, int height) {
        int w = Math.round(width * percent);
        int h = Math.round(height * percent);
        switch (direction) {
            case 0:
                return new Rect(width - w, 0, width, height);
            case 2:
                return new Rect(0, height - h, width, height);
            case 3:
                return new Rect(0, 0, width, h);
            case 1:
            default:
                return new Rect(0, 0, w, height);
        }
    }
}
