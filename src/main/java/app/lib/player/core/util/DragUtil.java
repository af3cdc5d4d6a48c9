package app.lib.player.core.util;

import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

/**
 * Drag helpers for the v5 layer's elements. A drag carries the dragged view as its local state
 * (the layer's onDrag reads it back); while it is dragged the view itself is hidden and only its
 * shadow moves.
 */
public final class DragUtil {

    private DragUtil() {
    }

    /**
     * Starts dragging the view, its shadow held at the touch point (touchX, touchY) relative to
     * the view.
     */
    public static boolean moveTo(final View view, final float touchX, final float touchY) {
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view) {
            @Override
            public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                int width = Math.max(1, view.getWidth());
                int height = Math.max(1, view.getHeight());
                outShadowSize.set(width, height);
                outShadowTouchPoint.set(Math.max(0, Math.min(width, (int) touchX)),
                        Math.max(0, Math.min(height, (int) touchY)));
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
                view.draw(canvas);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return view.startDragAndDrop(null, shadow, view, 0);
        }
        return view.startDrag(null, shadow, view, 0);
    }

    /**
     * A view that may be dragged again is shown; one being dragged is hidden behind its shadow.
     */
    public static void setDraggable(View view, boolean draggable) {
        view.setVisibility(draggable ? View.VISIBLE : View.INVISIBLE);
    }
}
