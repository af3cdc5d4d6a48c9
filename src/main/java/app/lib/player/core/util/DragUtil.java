package app.lib.player.core.util;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drags of page elements over the platform's drag and drop: the layer starts a drag with the
 * element as local state and hears its events.
 */
public class DragUtil {

    /**
     * Starts dragging the view. The shadow is the view itself, held at the touch point.
     *
     * @param touchX the touch point relative to the view's left edge
     * @param touchY the touch point relative to the view's top edge
     */
    public static void moveTo(final View view, final float touchX, final float touchY) {
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view) {
            @Override
            public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                outShadowSize.set(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
                outShadowTouchPoint.set((int) touchX, (int) touchY);
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
                view.draw(canvas);
            }
        };
        view.startDragAndDrop(null, shadow, view, 0);
    }

    /**
     * While a drag of an element runs only its shadow shows: the element itself is hidden (and so
     * can't be touched or dragged again) until the drag ends or is refused, when it shows again.
     */
    public static void setDraggable(View view, boolean draggable) {
        view.setVisibility(draggable ? View.VISIBLE : View.INVISIBLE);
    }
}
