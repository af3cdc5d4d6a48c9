package com.quavivik.ocs.effect;

import android.text.style.UnderlineSpan;
import android.widget.TextView;

/** Underlines the characters start..end, one after another. */
public class UnderlineEffect extends TextEffect {
    public UnderlineEffect(TextView view, int start, int end) {
        super(view, -1, start, end);
    }

    @Override
    protected Object newSpan() {
        return new UnderlineSpan();
    }
}
