package com.quavivik.ocs.effect.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/** A blank to fill in: the range (the filled-in text or the room left for it) is underlined. */
public class BlankFillSpan extends StyleSpan {

    public BlankFillSpan() {
        super(Typeface.NORMAL);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(true);
    }
}
