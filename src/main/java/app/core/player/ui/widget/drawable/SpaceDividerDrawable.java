package app.core.player.ui.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An empty divider for LinearLayouts: it draws nothing and only keeps its size of space between
 * the items, both across and down.
 */
public class SpaceDividerDrawable extends Drawable {

    /** The gap, in pixels, when none is given. */
    private static final int DEFAULT_SIZE = 24;

    private final int size;

    public SpaceDividerDrawable() {
        this(DEFAULT_SIZE);
    }

    public SpaceDividerDrawable(int size) {
        this.size = Math.max(0, size);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
