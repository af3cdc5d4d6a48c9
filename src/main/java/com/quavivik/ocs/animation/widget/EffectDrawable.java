package com.quavivik.ocs.animation.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps an image's drawable so a wipe can reveal it: only the part given by percent (0..1) is
 * drawn, from the side the direction names (as EffectTextView).
 */
public class EffectDrawable extends Drawable {
    private final Drawable drawable;
    private int direction;
    private float percent = 1f;

    public EffectDrawable(Drawable drawable) {
        this.drawable = drawable;
        setBounds(drawable.getBounds());
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Rect clip = WipeClip.visible(direction, percent, b.width(), b.height());
        clip.offset(b.left, b.top);
        canvas.save();
        canvas.clipRect(clip);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
