/*
 * Stores the bounding box of an ellipse and draws the ellipse that fits inside it.
 */
package app.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalShape implements Shape {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public OvalShape(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A new RectF is built on each draw, so changes to the public edge fields show up on the
        // next draw. The paint's style decides whether the oval is filled or stroked.
        RectF oval = new RectF(left, top, right, bottom);
        canvas.drawOval(oval, paint);
    }
}
