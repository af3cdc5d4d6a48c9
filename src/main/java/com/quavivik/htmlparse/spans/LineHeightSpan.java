package com.quavivik.htmlparse.spans;

import android.graphics.Paint;
import android.os.Parcel;
import android.text.style.StyleSpan;

/**
 * Sets the line height to a fixed pixel height or to a multiple of the font height. A positive
 * height wins over the multiplier.
 */
public class LineHeightSpan extends StyleSpan implements android.text.style.LineHeightSpan {

    private int height;
    private float multiplier;

    public LineHeightSpan(int i) {
        super(0);
        height = i;
    }

    public LineHeightSpan(float f) {
        super(0);
        multiplier = f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the fixed height is written; the multiplier is not.
        parcel.writeInt(height);
    }

    @Override
    public int getSpanTypeId() {
        return 4097;
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int i, int i1, int i2, int i3, Paint.FontMetricsInt fontmetricsint) {
        int j = height;
        float l = 0.0F;
        if (j > 0) {
            // Half the difference goes above and half below. Height 40, ascent -16, descent 4:
            // font height 20, offset 10.
            l = (float)(j - (fontmetricsint.descent - fontmetricsint.ascent)) / 2.0F;
        } else {
            float f = 0.0F;
            if (multiplier > 0.0F) {
                // Multiplier 1.5 on font height 20 adds 10, so the offset is 5. A multiplier of 0
                // or less leaves the offset at 0.
                f = (float)(fontmetricsint.descent - fontmetricsint.ascent) * (multiplier - 1.0F);
                l = f / 2.0F;
            }
        }
        applyHeightOffset(fontmetricsint, l);
    }

    public int getHeight() {
        return height;
    }

    private void applyHeightOffset(Paint.FontMetricsInt fontmetricsint, float f) {
        // Below -0.5, ascent and descent each move inward by |f| and top and bottom stay. With f
        // = -3 the line loses 6.
        if (f < -0.5F) {
            fontmetricsint.descent = (int)((float) fontmetricsint.descent - Math.abs(f));
            fontmetricsint.ascent = (int)((float) fontmetricsint.ascent + Math.abs(f));
        } else {
            // Otherwise the rounded offset pushes all four metrics outward. An offset of 5 adds 10
            // to the line.
            float f1 = (float)Math.round(f);
            fontmetricsint.top = (int)((float) fontmetricsint.top - f1);
            fontmetricsint.bottom = (int)((float) fontmetricsint.bottom + f1);
            fontmetricsint.ascent = (int)((float) fontmetricsint.ascent - f1);
            fontmetricsint.descent = (int)((float) fontmetricsint.descent + f1);
        }
    }
}
