/*
 * Mutable holder of the typeface and spacing settings that TextShape reads when it lays out text.
 * Each setting comes as a horizontal and a vertical pair, and the shape's flag picks one of the
 * two.
 */
package app.draw.text;

import android.graphics.Typeface;

public class TextStyle {

    /**
     * TextShape uses the rest of this style only when the typeface is non-null; with null it falls
     * back to default spacing and no offset.
     */
    private Typeface typeface;
    /**
     * Passed to TextPaint.setLetterSpacing, which measures spacing in ems of the text size.
     */
    private float horizontalLetterSpacing;
    private float verticalLetterSpacing;
    /**
     * These multipliers and the add values below feed StaticLayout's line spacing: each line's
     * height is about the font height times the multiplier, plus the add in pixels.
     */
    private float horizontalSpacingMult;
    private float verticalSpacingMult;
    private float horizontalSpacingAdd;
    private float verticalSpacingAdd;
    /**
     * The distance TextShape moves both the layout top and the clip bottom downward.
     */
    private float horizontalTopOffset;
    private float verticalTopOffset;
    /**
     * Text size below which TextShape swaps in the small spacing values; a size equal to the
     * threshold keeps the normal ones.
     */
    private float horizontalSmallSizeThreshold;
    private float verticalSmallSizeThreshold;
    /**
     * When the threshold check passes, these replace both the normal add and the normal
     * multiplier; the two sets are never blended.
     */
    private float horizontalSmallSpacingAdd;
    private float verticalSmallSpacingAdd;
    private float horizontalSmallSpacingMult;
    private float verticalSmallSpacingMult;

    /**
     * Setters do no validation. A TextShape reads this object again on every draw, so a change
     * shows up on that shape's next draw.
     */
    public void setVerticalSpacingAdd(float verticalSpacingAdd) {
        this.verticalSpacingAdd = verticalSpacingAdd;
    }

    public void setHorizontalSpacingMult(float horizontalSpacingMult) {
        this.horizontalSpacingMult = horizontalSpacingMult;
    }

    public void setVerticalSpacingMult(float verticalSpacingMult) {
        this.verticalSpacingMult = verticalSpacingMult;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public float getHorizontalLetterSpacing() {
        return horizontalLetterSpacing;
    }

    public float getVerticalLetterSpacing() {
        return verticalLetterSpacing;
    }

    public float getHorizontalTopOffset() {
        return horizontalTopOffset;
    }

    public float getVerticalTopOffset() {
        return verticalTopOffset;
    }

    public float getHorizontalSmallSizeThreshold() {
        return horizontalSmallSizeThreshold;
    }

    public float getVerticalSmallSizeThreshold() {
        return verticalSmallSizeThreshold;
    }

    public float getHorizontalSmallSpacingAdd() {
        return horizontalSmallSpacingAdd;
    }

    public float getVerticalSmallSpacingAdd() {
        return verticalSmallSpacingAdd;
    }

    public float getHorizontalSmallSpacingMult() {
        return horizontalSmallSpacingMult;
    }

    public float getVerticalSmallSpacingMult() {
        return verticalSmallSpacingMult;
    }

    public float getHorizontalSpacingAdd() {
        return horizontalSpacingAdd;
    }

    public float getVerticalSpacingAdd() {
        return verticalSpacingAdd;
    }

    public float getHorizontalSpacingMult() {
        return horizontalSpacingMult;
    }

    public float getVerticalSpacingMult() {
        return verticalSpacingMult;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setHorizontalLetterSpacing(float horizontalLetterSpacing) {
        this.horizontalLetterSpacing = horizontalLetterSpacing;
    }

    public void setVerticalLetterSpacing(float verticalLetterSpacing) {
        this.verticalLetterSpacing = verticalLetterSpacing;
    }

    public void setHorizontalTopOffset(float horizontalTopOffset) {
        this.horizontalTopOffset = horizontalTopOffset;
    }

    public void setVerticalTopOffset(float verticalTopOffset) {
        this.verticalTopOffset = verticalTopOffset;
    }

    public void setHorizontalSmallSizeThreshold(float horizontalSmallSizeThreshold) {
        this.horizontalSmallSizeThreshold = horizontalSmallSizeThreshold;
    }

    public void setVerticalSmallSizeThreshold(float verticalSmallSizeThreshold) {
        this.verticalSmallSizeThreshold = verticalSmallSizeThreshold;
    }

    public void setHorizontalSmallSpacingAdd(float horizontalSmallSpacingAdd) {
        this.horizontalSmallSpacingAdd = horizontalSmallSpacingAdd;
    }

    public void setVerticalSmallSpacingAdd(float verticalSmallSpacingAdd) {
        this.verticalSmallSpacingAdd = verticalSmallSpacingAdd;
    }

    public void setHorizontalSmallSpacingMult(float horizontalSmallSpacingMult) {
        this.horizontalSmallSpacingMult = horizontalSmallSpacingMult;
    }

    public void setVerticalSmallSpacingMult(float verticalSmallSpacingMult) {
        this.verticalSmallSpacingMult = verticalSmallSpacingMult;
    }

    public void setHorizontalSpacingAdd(float horizontalSpacingAdd) {
        this.horizontalSpacingAdd = horizontalSpacingAdd;
    }

    /**
     * Thresholds and small spacing stay at 0 here, so with a positive text size TextShape never
     * uses the small values until the threshold setters are called.
     */
    public TextStyle(Typeface typeface, float horizontalLetterSpacing, float verticalLetterSpacing, float horizontalSpacingMult, float verticalSpacingMult, float horizontalSpacingAdd, float verticalSpacingAdd, float horizontalTopOffset, float verticalTopOffset) {
        this.typeface = typeface;
        this.horizontalLetterSpacing = horizontalLetterSpacing;
        this.verticalLetterSpacing = verticalLetterSpacing;
        this.horizontalSpacingMult = horizontalSpacingMult;
        this.verticalSpacingMult = verticalSpacingMult;
        this.horizontalSpacingAdd = horizontalSpacingAdd;
        this.verticalSpacingAdd = verticalSpacingAdd;
        this.horizontalTopOffset = horizontalTopOffset;
        this.verticalTopOffset = verticalTopOffset;

    }

    /**
     * The typeface stays null, so TextShape ignores the whole style until setTypeface gets a
     * non-null value. Every float starts at 0.
     */
    public TextStyle() {
    }
}
