package com.quavivik.ocs.effect;

import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

/** Marks the characters start..end with the colour, one after another. */
public class HighLightEffect extends TextEffect {
    private final int color;

    public HighLightEffect(TextView view, int color, int start, int end) {
        super(view, -1, start, end);
        this.color = color;
    }

    @Override
    protected Object newSpan() {
        return new BackgroundColorSpan(color);
    }
}
