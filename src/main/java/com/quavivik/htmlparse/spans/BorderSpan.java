package com.quavivik.htmlparse.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.LineBackgroundSpan;
import android.text.style.StyleSpan;

/** Draws a thin frame around the lines of a text range, in the text's colour. */
public class BorderSpan extends StyleSpan implements LineBackgroundSpan {

    public BorderSpan() {
        super(Typeface.NORMAL);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        float textWidth = paint.measureText(text, start, end);
        canvas.drawRect(left, top, Math.min(right, left + textWidth), bottom, paint);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }
}
