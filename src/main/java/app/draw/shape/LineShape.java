/*
 * Keeps one line segment as a four-float array of start and end coordinates and draws it with the
 * caller's paint.
 */
package app.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineShape implements Shape {

    public float[] coords;

    public LineShape(float startX, float startY, float endX, float endY) {
        this.coords = new float[4];
        coords[0] = startX;
        coords[1] = startY;
        coords[2] = endX;
        coords[3] = endY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // drawLines reads the array in groups of four floats, so these four values give exactly
        // one segment.
        canvas.drawLines(coords, paint);
    }
}
