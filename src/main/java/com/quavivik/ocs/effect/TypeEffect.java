package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Typewriter: the characters appear one after another. The characters not typed yet keep their
 * place (transparent), so the text does not reflow while it is typed. mode 1 takes the text away
 * again, from the last character back.
 */
public class TypeEffect extends BaseEffect {
    private final CharSequence original;

    public TypeEffect(TextView view, int mode) {
        super(view, mode);
        original = view instanceof TextView ? view.getText() : null;
    }

    @Override
    protected void apply(float percent) {
        if (original == null) {
            return;
        }
        float shown = type == 1 ? 1f - percent : percent;
        int typed = Math.round(original.length() * Math.max(0f, Math.min(1f, shown)));
        SpannableString text = new SpannableString(original);
        if (typed < original.length()) {
            text.setSpan(new ForegroundColorSpan(0), typed, original.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
