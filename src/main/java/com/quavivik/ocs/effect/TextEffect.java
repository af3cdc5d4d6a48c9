package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

/**
 * An effect on a TextView's text: the span of each subclass grows over the characters start..end
 * (-1: from the first / to the last character) of the text the view had when the effect was
 * made, reaching end at percent 1.
 */
abstract class TextEffect extends BaseEffect {
    private final CharSequence original;
    private final int start;
    private final int end;

    TextEffect(TextView view, int type, int start, int end) {
        super(view, type);
        original = view == null ? null : view.getText();
        int length = original == null ? 0 : original.length();
        this.start = start < 0 ? 0 : Math.min(start, length);
        this.end = end < 0 ? length : Math.max(this.start, Math.min(end, length));
    }

    protected abstract Object newSpan();

    @Override
    protected void apply(float percent) {
        if (original == null) {
            return;
        }
        int reached = start + Math.round((end - start) * Math.max(0f, Math.min(1f, percent)));
        SpannableString text = new SpannableString(original);
        if (reached > start) {
            text.setSpan(newSpan(), start, reached, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) view).setText(text);
    }

    @Override
    protected void restore() {
        if (original != null) {
            ((TextView) view).setText(original);
        }
    }
}
