package sdk.player.html.style;

import ui.units.Dimension;

/**
 * Reads CSS lengths.
 */
public class Units {

    /**
     * "18pt", "12px", "1.5em" or "50%"; a bare number is in pixels. Text that is no length gives
     * null.
     */
    public static Dimension parse(String value) {
        String text = value.trim().toLowerCase();
        Dimension.UnitType unit = Dimension.UnitType.PX;
        if (text.endsWith("%")) {
            unit = Dimension.UnitType.PERCENTAGE;
            text = text.substring(0, text.length() - 1);
        } else if (text.endsWith("pt")) {
            unit = Dimension.UnitType.PT;
            text = text.substring(0, text.length() - 2);
        } else if (text.endsWith("em")) {
            unit = Dimension.UnitType.EM;
            text = text.substring(0, text.length() - 2);
        } else if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2);
        }
        try {
            return new Dimension(Float.parseFloat(text.trim()), unit);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
