/*
 * Immutable float width and height pair with no checks, so negative or NaN values are stored as
 * given and shown by toString.
 */
package app.geometry;

public final class Size {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override public String toString() {
        return "Size"
             + "{width=" + width
             + ",height=" + height
             + "}";
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
}
