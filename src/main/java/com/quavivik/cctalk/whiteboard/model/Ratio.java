package com.quavivik.cctalk.whiteboard.model;

/**
 * Scale of the whiteboard on each axis, relative to the painter's reference board.
 */
public final class Ratio {
    public final float x;
    public final float y;

    public Ratio(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Ratio{x=" + x + ",y=" + y + "}";
    }
}
