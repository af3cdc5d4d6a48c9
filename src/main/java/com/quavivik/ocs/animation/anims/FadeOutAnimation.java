/*
 * Fades the view from fully opaque to fully transparent over duration with the animator's default
 * interpolator. resetAnimation snaps alpha back to 1 by starting a zero-length animator that takes
 * the place of anim, so initAnimation must run again before the fade can replay.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutAnimation extends BaseAnimation implements IAnimation {
    @Override
    public void resetAnimation() {
        anim = ObjectAnimator.ofFloat(view, "alpha",
                0.0f, 1.0f);
        anim.setDuration(0L);
        anim.start();
    }

    @Override
    public void initAnimation() {
        anim = ObjectAnimator.ofFloat(view, "alpha",
                1.0f, 0.0f);
        anim.setDuration(duration);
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
