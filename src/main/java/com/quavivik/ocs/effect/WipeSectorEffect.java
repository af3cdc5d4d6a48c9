package com.quavivik.ocs.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Reveals the view like a clock hand sweeping from 12 o'clock: direction 4 clockwise, 5
 * anticlockwise. The part not swept yet is cleared by an overlay on the view's software layer.
 */
public class WipeSectorEffect extends BaseEffect {
    private final Cover cover = new Cover();
    private boolean attached;

    public WipeSectorEffect(View view, int direction) {
        super(view, direction);
    }

    @Override
    protected void apply(float percent) {
        if (!attached) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.getOverlay().add(cover);
            attached = true;
        }
        cover.setBounds(0, 0, view.getWidth(), view.getHeight());
        cover.swept = 360f * percent;
        view.invalidate();
    }

    @Override
    protected void restore() {
        if (attached) {
            view.getOverlay().remove(cover);
            attached = false;
        }
        view.invalidate();
    }

    private class Cover extends Drawable {
        float swept;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Cover() {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        public void draw(Canvas canvas) {
            if (swept >= 360f) {
                return;
            }
            float w = getBounds().width(), h = getBounds().height();
            float r = (float) Math.hypot(w, h);
            RectF oval = new RectF(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r);
            boolean clockwise = type != 5;
            float start = clockwise ? -90f + swept : -90f;
            canvas.drawArc(oval, start, 360f - swept, true, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
