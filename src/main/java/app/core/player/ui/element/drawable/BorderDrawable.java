package app.core.player.ui.element.drawable;

import android.graphics.Color;

import app.lib.player.ui.element.drawable.ElementShapeDrawable;

/**
 * The border of a page element, drawn over it: the outline alone (width, colour and line style as
 * the lesson gives them), transparent inside.
 */
public class BorderDrawable extends ElementShapeDrawable {

    public BorderDrawable(int lineWidth, int lineColor, int lineStyle) {
        super(lineWidth, lineColor, Color.TRANSPARENT, 0f, lineStyle);
    }
}
