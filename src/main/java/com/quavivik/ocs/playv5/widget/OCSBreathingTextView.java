package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

/**
 * The breathing watermark: the user's name fading in and out over the player, at a new random
 * place inside the player's area each breath, so a recording of the screen always shows it.
 */
public class OCSBreathingTextView extends TextView {

    private static final long BREATH_MILLIS = 3000;

    private final Random random = new Random();
    private ObjectAnimator breath;
    private int areaWidth;
    private int areaHeight;

    public OCSBreathingTextView(Context context) {
        super(context);
        setTextColor(Color.argb(0x66, 0x99, 0x99, 0x99));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setAlpha(0f);
        setClickable(false);
    }

    /** Starts (or restarts for a new size) breathing inside width x height. */
    public void startBreathing(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        if (breath != null) {
            breath.cancel();
        }
        breath = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f, 0f);
        breath.setDuration(BREATH_MILLIS);
        breath.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                moveToRandomPlace();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animation.start();
                }
                cancelled = false;
            }
        });
        breath.start();
    }

    private void moveToRandomPlace() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int freeX = Math.max(0, areaWidth - getMeasuredWidth());
        int freeY = Math.max(0, areaHeight - getMeasuredHeight());
        setTranslationX(freeX > 0 ? random.nextInt(freeX) : 0);
        setTranslationY(freeY > 0 ? random.nextInt(freeY) : 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (breath != null) {
            breath.cancel();
        }
        super.onDetachedFromWindow();
    }
}
