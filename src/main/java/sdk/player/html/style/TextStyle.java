package sdk.player.html.style;

import java.io.Serializable;

import app.lib.text.TypefaceInfo;
import ui.units.Dimension;

/**
 * The CSS text style of an HTML element: font size, colour, family and weight; unset values are
 * null.
 */
public class TextStyle implements Serializable {

    public enum FontWeight {
        NORMAL, BOLD
    }

    private Dimension fontSize;
    private Integer color;
    private TypefaceInfo fontFamily;
    private FontWeight fontWeight;

    public Dimension getFontSize() {
        return fontSize;
    }

    public Integer getColor() {
        return color;
    }

    public TypefaceInfo getFontFamily() {
        return fontFamily;
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }
}
