/*
 * Lays out text inside a stored box with a StaticLayout and draws it clipped to a whole number of
 * lines. The caller's paint supplies only color and text size. A TextStyle with a non-null
 * typeface adds typeface, letter spacing, line spacing and a top offset, with horizontal or
 * vertical values chosen by the horizontal flag. Without such a style, default spacing is used and
 * no offset is applied.
 */
package app.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import app.draw.text.TextStyle;

public class TextShape implements Shape {

    public float left;
    public float top;
    public float right;
    public float bottom;
    public String text;
    public TextStyle style;

    /**
     * Chooses between the horizontal and vertical members of the style; it has no effect when the
     * style or its typeface is null.
     */
    public boolean horizontal;

    public TextShape(String text, float left, float top, float right, float bottom, TextStyle style, boolean horizontal) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.style = style;
        this.horizontal = horizontal;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // A fresh TextPaint is built on every draw and copies only color and size from the
        // caller's paint, so that paint's style, alignment and typeface are not used.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(paint.getColor());
        textPaint.setTextSize(paint.getTextSize());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Log.i("WB_TEST", "TextSize= " + paint.getTextSize());
        StaticLayout layout;
        float topOffset;
        float startHeight;
        float staticLayoutHeight;
        if (style != null && style.getTypeface() != null) {
            textPaint.setTypeface(style.getTypeface());
            textPaint.setLetterSpacing(horizontal ? style.getHorizontalLetterSpacing() : style.getVerticalLetterSpacing());
            float spacingmult = horizontal ? style.getHorizontalSpacingMult() : style.getVerticalSpacingMult();
            float spacingadd = horizontal ? style.getHorizontalSpacingAdd() : style.getVerticalSpacingAdd();
            if (horizontal) {
                // Below the threshold, the small-size add and multiplier replace both normal
                // values. With a threshold of 0, as TextStyle's nine-argument constructor leaves
                // it, no positive text size takes this branch.
                if (paint.getTextSize() < style.getHorizontalSmallSizeThreshold()) {
                    spacingadd = style.getHorizontalSmallSpacingAdd();
                    spacingmult = style.getHorizontalSmallSpacingMult();
                    Log.i("WB_TEST", "Horizontal into small size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                } else {
                    Log.i("WB_TEST", "Horizontal into normal size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                }
            } else {
                if (paint.getTextSize() < style.getVerticalSmallSizeThreshold()) {
                    spacingadd = style.getVerticalSmallSpacingAdd();
                    spacingmult = style.getVerticalSmallSpacingMult();
                    Log.i("WB_TEST", "Portrait into small size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                } else {
                    Log.i("WB_TEST", "Portrait into normal size case, spacingadd= " + spacingadd + "|| spacingmult= " + spacingmult);
                }
            }
            // The box width is cut to an int for wrapping. Padding is excluded here but included
            // in the unstyled branch, so the two branches measure line heights differently.
            layout = new StaticLayout(text, textPaint, (int) (getWidth()), Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd, false);
            float singleLineHeight = layout.getHeight() / layout.getLineCount();
            // The clip spans as many whole lines as fit in the box, at least one, plus one extra
            // line. Example: a box 100 tall with 30-pixel lines gives 100/30 = 3, and (3+1)*30 =
            // 120, so the clip can reach below bottom.
            startHeight = (Math.max(1, (int) (getHeight() / singleLineHeight)) + 1) * singleLineHeight;
            topOffset = horizontal ? style.getHorizontalTopOffset() : style.getVerticalTopOffset();
            // The layout top and the clip bottom both move down by the same offset, so the visible
            // height stays the same.
            staticLayoutHeight = top + topOffset;
            startHeight = top + startHeight + topOffset;
        } else {
            layout = new StaticLayout(text, textPaint, (int) (getWidth()), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            float singleLineHeight = layout.getHeight() / layout.getLineCount();
            // This branch adds no extra line. The same 100-tall box with 30-pixel lines clips at
            // 90, hiding a fourth line that only partly fits.
            startHeight = Math.max(1, (int) (getHeight() / singleLineHeight)) * singleLineHeight;
            staticLayoutHeight = top;
            startHeight = top + startHeight;
        }

        // save and restore keep the clip and translate from affecting later drawing on this
        // canvas. The translate is needed because the layout draws from its own origin.
        canvas.save();
        canvas.clipRect(left, staticLayoutHeight, right, startHeight);
        canvas.translate(left, staticLayoutHeight);
        layout.draw(canvas);
        canvas.restore();
    }

    private float getWidth() {
        return right - left;
    }

    private float getHeight() {
        return bottom - top;
    }
}
