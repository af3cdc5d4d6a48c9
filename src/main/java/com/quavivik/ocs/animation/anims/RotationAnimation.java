package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import i.t.a.a;
import i.t.a.l_2;

public class RotationAnimation extends BaseAnimation implements
        IAnimation {

    private float rotation = 360f;

    /**
     * Never reassigned, so the rotation always starts at 0. The default of 360 is one full turn.
     */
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
        anim = l_2.B0(view, "rotation",
                currentRotation, rotation);
        anim.n(duration);
        addListener();
    }

    @Override
    public void executeAnimation() {
        // Requires initAnimation to have run, since anim is null before that.
        anim.v();
        anim.l0(currentTime);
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
    public a getAnimator() {
        return anim;
    }
}
