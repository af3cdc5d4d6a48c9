package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.widget.WipeClip;

/**
 * Reveals the view by a straight wipe: direction 0 from the right edge, 1 from the left, 2 from
 * the bottom, 3 from the top.
 */
public class WipeEffect extends BaseEffect {
    public WipeEffect(View view, int direction) {
        super(view, direction);
    }

    @Override
    protected void apply(float percent) {
        view.setClipBounds(WipeClip.visible(type, percent, view.getWidth(), view.getHeight()));
    }

    @Override
    protected void restore() {
        view.setClipBounds(null);
    }
}
