/*
 * Common contract: every shape draws itself onto a canvas using a paint the caller supplies.
 */
package app.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
    void draw(Canvas canvas, Paint paint);
}
