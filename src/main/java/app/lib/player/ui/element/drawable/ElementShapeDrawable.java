package app.lib.player.ui.element.drawable;

import android.graphics.drawable.GradientDrawable;

import com.quavivik.ocs.player.djinni.ElementShapeLineType;

/**
 * The box of a page element: a rectangle with rounded corners, filled with one colour and
 * outlined with a line of the given width and colour; a line that is not solid is drawn dashed.
 */
public class ElementShapeDrawable extends GradientDrawable {

    public ElementShapeDrawable(int lineWidth, int lineColor, int fillColor, float cornerRadius,
                                ElementShapeLineType lineType) {
        this(lineWidth, lineColor, fillColor, cornerRadius, lineType == null ? -1 : lineType.ordinal());
    }

    /** lineStyle: the line type as the lesson records give it (its ordinal; 0 is solid). */
    public ElementShapeDrawable(int lineWidth, int lineColor, int fillColor, float cornerRadius, int lineStyle) {
        setShape(RECTANGLE);
        setCornerRadius(Math.max(0f, cornerRadius));
        setColor(fillColor);
        int width = Math.max(0, lineWidth);
        if (lineStyle == ElementShapeLineType.SOLID.ordinal()) {
            setStroke(width, lineColor);
        } else {
            setStroke(width, lineColor, width * 3f, width * 2f);
        }
    }
}
