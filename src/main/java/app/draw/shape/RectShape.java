/*
 * Stores the edges of an axis-aligned rectangle and draws it with the caller's paint.
 */
package app.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectShape implements Shape {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectShape(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The edges go straight to drawRect with no RectF, so each draw allocates nothing.
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
