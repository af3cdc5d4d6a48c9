package com.quavivik.ocs.effect;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.widget.TextView;

/** Makes the characters start..end italic, one after another. */
public class TextItalicEffect extends TextEffect {
    public TextItalicEffect(TextView view, int type, int start, int end) {
        super(view, type, start, end);
    }

    @Override
    protected Object newSpan() {
        return new StyleSpan(Typeface.ITALIC);
    }
}
