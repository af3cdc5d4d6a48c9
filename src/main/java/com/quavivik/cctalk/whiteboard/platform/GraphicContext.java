/*
 * Abstract drawing surface for the whiteboard with no behaviour of its own, since every member is
 * abstract. Line width and font size have get/set pairs, while stroke color, fill color and clip
 * rectangle each add a clear method. The remaining members are primitives for ellipses, circles,
 * lines, point lists, rectangles, text and a cursor, plus clearing and commitDraw.
 */
package com.quavivik.cctalk.whiteboard.platform;

import app.geometry.Color2;
import app.geometry.Point2;
import app.geometry.Rect2;

import java.util.ArrayList;

abstract public class GraphicContext {

    abstract public float getLineWidth();

    abstract public void setLineWidth(float lineWidth);

    abstract public Color2 getStrokeColor();

    abstract public void setStrokeColor(Color2 color);

    abstract public void clearStrokeColor();

    abstract public Color2 getFillColor();

    abstract public void setFillColor(Color2 color);

    abstract public void clearFillColor();

    abstract public Rect2 getClipRect();

    abstract public void setClipRect(Rect2 rect);

    abstract public void clearClipRect();

    abstract public float getFontSize();

    abstract public void setFontSize(float size);

    abstract public void commitDraw();

    abstract public void drawEllipse(Rect2 rect);

    abstract public void drawCircle(Point2 center, float radius);

    abstract public void drawLine(Point2 from, Point2 to);

    abstract public void drawLines(ArrayList<Point2> points);

    abstract public void clearRect(Rect2 rect);

    abstract public void drawRect(Rect2 rect);

    abstract public void drawText(String text, Rect2 frame);

    abstract public void clear();

    abstract public void drawCursor(Point2 center, float offset);
}
