/*
 * Immutable 2D point with float coordinates; PathShape's list constructor reads points through the
 * getters.
 */
package app.geometry;

public final class Point2 {
    public final float x;
    public final float y;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override public String toString() {
        return "Point"
             + "{x=" + x
             + ",y=" + y
             + "}";
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
