package app.core.player.view.element.style;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Looks of the drag and drop exercise.
 */
public class DragDropStyles {

    /**
     * The background of a drop box while an element that may go there is dragged over it: a
     * light blue box with a blue frame.
     */
    public static Drawable highlightDrawable() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setShape(GradientDrawable.RECTANGLE);
        box.setCornerRadius(4 * density);
        box.setColor(Color.parseColor("#333A8EE6"));
        box.setStroke(Math.max(1, (int) (2 * density)), Color.parseColor("#3A8EE6"));
        return box;
    }
}
