/*
 * Spins the view by animating its rotation property from currentRotation, 0 in the shown code, to
 * the target angle in degrees over duration; resetAnimation does nothing.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class RotationAnimation extends BaseAnimation implements
        IAnimation {

    /**
     * Target angle in degrees, absolute rather than added to the view's present rotation; 360 is
     * one full turn, and a negative value turns the other way.
     */
    private float rotation = 360f;

    private float currentRotation = 0f;

    public RotationAnimation() {
    }

    public RotationAnimation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void resetAnimation() {
    }

    @Override
    public void initAnimation() {
        anim = ObjectAnimator.ofFloat(view, "rotation",
                currentRotation, rotation);
        anim.setDuration(duration);
        addListener();
    }

    @Override
    public void executeAnimation() {
        // Playing starts at zero; the seek right after it skips the first currentTime
        // milliseconds.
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
