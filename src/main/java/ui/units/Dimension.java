package ui.units;

import java.io.Serializable;

/**
 * A length as a style gives it: a number and its unit, e.g. 18pt.
 */
public class Dimension implements Serializable {

    public enum UnitType {
        PX, PT, EM, PERCENTAGE
    }

    private final float value;
    private final UnitType unit;

    public Dimension(float value, UnitType unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * The length in pixels on this screen (UnitUtils.toPixels).
     */
    public float getSize() {
        return UnitUtils.toPixels(value, unit);
    }
}
