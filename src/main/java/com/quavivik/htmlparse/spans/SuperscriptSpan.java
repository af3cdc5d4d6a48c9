package com.quavivik.htmlparse.spans;

import android.text.TextPaint;

/** Raises a text range above the baseline, in a smaller size. */
public class SuperscriptSpan extends android.text.style.SuperscriptSpan {

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() * 0.7f);
        super.updateDrawState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() * 0.7f);
        super.updateMeasureState(paint);
    }
}
