package com.quavivik.ocs.effect.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/** Hides the part of a text that a typewriter effect has not typed yet (it keeps its room). */
public class TypeSpan extends StyleSpan {

    public TypeSpan() {
        super(Typeface.NORMAL);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(Color.TRANSPARENT);
    }
}
