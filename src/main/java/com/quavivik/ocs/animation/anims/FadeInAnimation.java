/*
 * Fades the view from fully transparent to fully opaque at a linear rate over duration, and can
 * snap it back to transparent; pause, resume and cancel go through BaseAnimation.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimation extends BaseAnimation implements IAnimation {
    @Override
    public void resetAnimation() {
        // Replaces anim with a zero-length 1-to-0 animator and starts it, so alpha jumps to 0;
        // initAnimation must run again before executeAnimation can replay the fade.
        anim = ObjectAnimator.ofFloat(view, "alpha",
                1.0f, 0.0f);
        anim.setDuration(0L);
        anim.start();
    }

    @Override
    public void initAnimation() {
        anim = ObjectAnimator.ofFloat(view, "alpha",
                0.0f, 1.0f);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        addListener();
    }

    @Override
    public void executeAnimation() {
        anim.start();
        anim.setCurrentPlayTime(currentTime);
    }

    @Override
    public void pauseAnimation() {
        pause();
    }

    @Override
    public void resumeAnimation() {
        resume();
    }

    @Override
    public void cancelAnimation() {
        cancel();
    }

    @Override
    public Animator getAnimator() {
        return anim;
    }
}
