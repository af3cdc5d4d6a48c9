/*
 * Immutable rectangle given as an origin point plus a size. It holds references to the immutable
 * Point2 and Size and does no null or sign checks.
 */
package app.geometry;

public final class Rect2 {
    public final Point2 origin;
    public final Size size;

    public Rect2(Point2 origin, Size size) {
        this.origin= origin;
        this.size = size;
    }

    @Override public String toString() {
        return "Rect"
             + "{origin=" + origin
             + ",size=" + size
             + "}";
    }

    public Point2 getOrigin() {
        return origin;
    }

    public Size getSize() {
        return size;
    }
}
