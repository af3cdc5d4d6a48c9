package com.quavivik.ocs.effect;

import android.view.View;

/** Fades the view in to its original alpha. */
public class AlphaEffect extends BaseEffect {
    public AlphaEffect(View view, int type) {
        super(view, type);
    }

    @Override
    protected void apply(float percent) {
        view.setAlpha(originalAlpha * percent);
    }

    @Override
    protected void restore() {
        view.setAlpha(originalAlpha);
    }
}
