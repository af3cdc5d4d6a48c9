package com.quavivik.cctalk.whiteboard;

import android.graphics.Canvas;

/**
 * What the proxy view calls on its graphic context: the drawing area's size, and drawing the
 * context's content onto the view's canvas.
 */
public interface GraphicContextHandler {
    void setSize(int width, int height);

    void draw(Canvas canvas);
}
