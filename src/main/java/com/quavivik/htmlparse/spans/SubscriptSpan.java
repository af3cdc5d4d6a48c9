package com.quavivik.htmlparse.spans;

import android.text.TextPaint;

/** Lowers a text range below the baseline, in a smaller size. */
public class SubscriptSpan extends android.text.style.SubscriptSpan {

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
