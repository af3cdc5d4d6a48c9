package com.quavivik.htmlparse.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import app.lib.text.TypefaceInfo;

/** Sets a text range in a lesson font, bold and/or italic. */
public class FontFamilySpan extends StyleSpan {

    private final TypefaceInfo typefaceInfo;
    private boolean bold;
    private boolean italic;

    public FontFamilySpan(TypefaceInfo typefaceInfo) {
        super(Typeface.NORMAL);
        this.typefaceInfo = typefaceInfo;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        Typeface base = typefaceInfo != null ? typefaceInfo.getTypeface() : Typeface.DEFAULT;
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface typeface = Typeface.create(base, style);
        paint.setTypeface(typeface);
        // A font without a bold or italic face gets them drawn.
        int missing = style & ~typeface.getStyle();
        paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0f);
    }
}
