/*
 * Sets a line to a pixel height, or to a multiple of the font's ascent-to-descent height, and
 * splits the change evenly above and below the text. Each constructor sets one of height or
 * multiplier. Height wins when it is positive, and if neither is positive the metrics stay as they
 * are.
 */
package com.quavivik.htmlparse.spans;

import android.graphics.Paint;
import android.os.Parcel;
import android.text.style.StyleSpan;

public class LineHeightSpan extends StyleSpan implements android.text.style.LineHeightSpan {

    private int height;
    private float multiplier;

    public LineHeightSpan(int height) {
        super(0);
        this.height = height;
    }

    public LineHeightSpan(float multiplier) {
        super(0);
        this.multiplier = multiplier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(height);
    }

    @Override
    public int getSpanTypeId() {
        return 4097;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        float offset = 0.0F;
        if (height > 0) {
            // Example: height 40 with ascent -20 and descent 5 gives offset (40-25)/2 = 7.5.
            offset = (height - (fm.descent - fm.ascent)) / 2.0F;
        } else {
            float extraHeight = 0.0F;
            if (multiplier > 0.0F) {
                // A multiplier of 1.5 on a 25-pixel font gives 12.5 extra pixels and an offset of
                // 6.25.
                extraHeight = (fm.descent - fm.ascent) * (multiplier - 1.0F);
                offset = extraHeight / 2.0F;
            }
        }
        applyHeightOffset(fm, offset);
    }

    public int getHeight() {
        return height;
    }

    private void applyHeightOffset(Paint.FontMetricsInt fm, float offset) {
        // Below -0.5, ascent and descent each move inward by |offset| and top and bottom stay.
        // With offset -3 the line loses 6.
        if (offset < -0.5F) {
            fm.descent = (int)(fm.descent - Math.abs(offset));
            fm.ascent = (int)(fm.ascent + Math.abs(offset));
        } else {
            // Growth also moves top and bottom. Because 7.5 rounds to 8, the 25-pixel line becomes
            // 41 pixels, not 40.
            float roundedOffset = Math.round(offset);
            fm.top = (int)(fm.top - roundedOffset);
            fm.bottom = (int)(fm.bottom + roundedOffset);
            fm.ascent = (int)(fm.ascent - roundedOffset);
            fm.descent = (int)(fm.descent + roundedOffset);
        }
    }
}
