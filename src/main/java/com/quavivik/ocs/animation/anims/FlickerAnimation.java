/*
 * Blinks the view once: alpha goes from currentAlpha down to 0 and back over one duration, slowing
 * toward each keyframe with a decelerate interpolator; resetAnimation does nothing.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.DecelerateInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FlickerAnimation extends BaseAnimation implements IAnimation {
    private float currentAlpha = 1f;

    @Override
    public void resetAnimation() {

    }

    @Override
    public void initAnimation() {
        // With three values the animator splits duration evenly, so for 1000 ms alpha reaches 0 at
        // 500 ms and is back at 1 at 1000 ms.
        anim = ObjectAnimator.ofFloat(view, "alpha",
                currentAlpha, 0f, currentAlpha);// 1为完全显示，0为不显示
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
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
