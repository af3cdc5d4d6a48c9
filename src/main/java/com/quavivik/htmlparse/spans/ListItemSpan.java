/*
 * Draws a list marker, either a bullet or "N.", in the leading margin of a list item's first line
 * and reserves room for it. The marker's size, color, typeface and boldness come from the
 * TextStyle passed to the constructor. When the style or its font size is missing, the size falls
 * back to 18pt. getLeadingMargin reports the margin width as the scaled MARGIN_DP plus the marker
 * width from measureText. drawLeadingMargin paints the marker at the edge of that margin.
 */
package com.quavivik.htmlparse.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import sdk.player.html.style.TextStyle;
import sdk.player.html.style.Units;
import app.player.trigger.ScreenAdapter;

public class ListItemSpan extends StyleSpan implements LeadingMarginSpan {

    private static final String BULLET = "\u2022";
    public static final int MARGIN_DP = 10;
    /**
     * -1 selects the bullet; any other value is printed followed by a period.
     */
    private final int itemNumber;
    private TextStyle style;
    private float textSize;

    public ListItemSpan(int itemNumber, TextStyle style) {
        super(0);
        this.itemNumber = itemNumber;
        this.style = style;
        if (style != null && style.getFontSize() != null) {
            this.textSize = style.getFontSize().getSize();
        } else {
            this.textSize = Units.parse("18pt").getSize();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(itemNumber);
        // The style is written only on API 23 and above, while itemNumber is always written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            parcel.writeSerializable(style);
        }
    }

    @Override
    public int getSpanTypeId() {
        return 4098;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int left, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        Spanned spanned = (Spanned) text;
        // Only the line where the span starts gets a marker, so wrapped lines of the same item
        // keep a blank margin.
        if (spanned.getSpanStart(this) == start) {
            // The paint style, text size, color, typeface and fake bold are restored afterwards.
            Paint.Style style = paint.getStyle();
            float oldTextSize = paint.getTextSize();
            int oldColor = paint.getColor();
            android.graphics.Typeface oldTypeface = paint.getTypeface();
            boolean oldFakeBold = paint.isFakeBoldText();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(this.textSize);
            if (this.style != null) {
                TextStyle textStyle = this.style;
                if (textStyle.getColor()!=null){
                    paint.setColor(textStyle.getColor());
                }
                if (this.style.getFontFamily()!=null && this.style.getFontFamily().getTypeface()!=null){
                    paint.setTypeface(this.style.getFontFamily().getTypeface());
                }
                if (this.style.getFontWeight()== TextStyle.FontWeight.BOLD){
                    paint.setFakeBoldText(true);
                }
            }
            if (itemNumber == -1) {
                // dir is 1 or -1, so left+dir shifts the marker one pixel in the paragraph
                // direction.
                canvas.drawText(BULLET, left+dir, baseline, paint);
            } else {
                canvas.drawText(itemNumber + ".", left+dir, baseline, paint);
            }
            paint.setStyle(style);
            paint.setTextSize(oldTextSize);
            paint.setColor(oldColor);
            paint.setTypeface(oldTypeface);
            paint.setFakeBoldText(oldFakeBold);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // A fresh Paint with only the text size set is used, so the reserved width depends on
        // textSize alone, not on the style's typeface or boldness.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        int dpAsPixels = ScreenAdapter.getInstance().scaleFloatToPx(MARGIN_DP);
        int length = 0;
        if (itemNumber == -1) {
            length = measureText(paint, BULLET);
        } else {
            length = measureText(paint, itemNumber + ".");
        }
        return (dpAsPixels + length);
    }

    /**
     * Sums the per-character widths, each rounded up, so the result is never below the unrounded
     * total. For example, widths 5.2 and 3.1 give 6 + 4 = 10. A null or empty string gives 0.
     */
    public static int measureText(Paint paint, String str) {
        int i = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                i += (int)Math.ceil(widths[j]);
            }
        }
        return i;
    }
}
