package com.quavivik.ocs.effect.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/** Draws a text range at an opacity (0 transparent to 1 opaque), as a fade effect leaves it. */
public class AlphaSpan extends StyleSpan {

    private float alpha;

    public AlphaSpan(float alpha) {
        super(Typeface.NORMAL);
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setAlpha(Math.round(paint.getAlpha() * Math.max(0f, Math.min(1f, alpha))));
    }
}
