/*
 * Immutable RGB color with one byte per channel.
 */
package app.geometry;

public final class Color2 {

    /**
     * Java bytes are signed, so channel values above 127 are stored and printed as negatives; for
     * example, 200 becomes -56. Mask with 0xFF to read 0 to 255.
     */
    public final byte red;
    public final byte green;
    public final byte blue;

    public Color2(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public String toString() {
        return "Color"
                + "{r=" + red
                + ",g=" + green
                + ",b=" + blue
                + "}";
    }

    public byte getBlue() {
        return blue;
    }

    public byte getGreen() {
        return green;
    }

    public byte getRed() {
        return red;
    }
}
