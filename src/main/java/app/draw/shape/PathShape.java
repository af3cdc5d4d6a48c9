/*
 * Builds a smoothed Android Path from a sequence of points and draws it. Each point after the
 * first adds a quadratic curve whose control point is the previous point and which ends halfway
 * between the previous and current points. A final straight line then reaches the last point.
 * Example: for (0,0), (10,0), (10,10) the calls are moveTo(0,0), quadTo(0,0,5,0),
 * quadTo(10,0,10,5) and lineTo(10,10).
 */
package app.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import app.geometry.Point2;

import java.util.List;

public class PathShape implements Shape {

    public Path path;

    public PathShape(float[] coords) {
        // Fewer than four floats is fewer than two points, so path stays null and draw renders
        // nothing.
        if (coords.length < 4) {
            return;
        }
        path = new Path();
        PointF lastPoint = null;
        // coords holds x,y pairs back to back, so the loop steps two entries at a time.
        for (int i = 0; i < coords.length; i = i + 2) {
            float x = coords[i];
            float y = coords[i + 1];
            if (lastPoint == null) {
                lastPoint = new PointF(x, y);
                path.moveTo(x, y);
            } else {
                path.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + x) / 2, (lastPoint.y + y) / 2);
                lastPoint.set(x, y);
            }
        }
        path.lineTo(lastPoint.x, lastPoint.y);
    }

    /**
     * An empty list never enters the loop, so path stays null and the null check before lineTo is
     * needed.
     */
    public PathShape(List<Point2> points) {
        Point2 lastPoint = null;
        for (Point2 point : points) {
            if (lastPoint == null) {
                path = new Path();
                path.moveTo(point.getX(), point.getY());
            } else {
                path.quadTo(lastPoint.getX(), lastPoint.getY(), (lastPoint.getX() + point.getX()) / 2, (lastPoint.getY() + point.getY()) / 2);
            }
            lastPoint = point;
        }
        if (lastPoint != null) {
            path.lineTo(lastPoint.getX(), lastPoint.getY());
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
