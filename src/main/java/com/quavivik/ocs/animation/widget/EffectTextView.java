package com.quavivik.ocs.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView revealed by a wipe: only the part given by percent (0..1) is drawn, from the side the
 * direction names (0 right to left, 1 left to right, 2 bottom to top, 3 top to bottom).
 */
public class EffectTextView extends TextView {
    private int direction;
    private float percent = 1f;

    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(WipeClip.visible(direction, percent, getWidth(), getHeight()));
        super.onDraw(canvas);
        canvas.restore();
    }
}
