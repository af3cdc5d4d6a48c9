/*
 * Moves a line's descent so that its ascent-to-descent height becomes either a ratio of the font
 * height or a fixed pixel value. Top and bottom are left alone. Each constructor sets one field
 * and leaves the other null.
 */
package com.quavivik.htmlparse.spans;

import android.graphics.Paint;
import android.os.Parcel;
import android.text.style.StyleSpan;

public class VerticalMarginSpan extends StyleSpan implements android.text.style.LineHeightSpan {

    private final Float heightRatio;
    private final Integer fixedHeight;

    public VerticalMarginSpan(Float ratio) {
        super(0);
        this.heightRatio = ratio;
        this.fixedHeight = null;
    }

    public VerticalMarginSpan(Integer height) {
        super(0);
        this.fixedHeight = height;
        this.heightRatio = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // only one of the two values is set, the other one is written as 0
        parcel.writeFloat(heightRatio != null ? heightRatio : 0F);
        parcel.writeInt(fixedHeight != null ? fixedHeight : 0);
    }

    @Override
    public int getSpanTypeId() {
        return 4099;
    }



    @Override
    public void chooseHeight(CharSequence text,
                             int start, int end,
                             int istartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        int lineContribution = Math.abs(fm.descent - fm.ascent);

        // A ratio scales the font height, a fixed height replaces it.
        if (this.heightRatio != null) {
            // Example: ascent -20 and descent 5 give 25. Ratio 1.3 gives 32.5, truncated to 32, so
            // descent becomes 12.
            lineContribution = (int)(lineContribution * this.heightRatio);
        } else if (this.fixedHeight != null) {
            lineContribution = this.fixedHeight;
        }

        // If both fields are null, descent is rebuilt from the unchanged height and stays as it
        // was.
        fm.descent = fm.ascent + lineContribution;
    }
}
