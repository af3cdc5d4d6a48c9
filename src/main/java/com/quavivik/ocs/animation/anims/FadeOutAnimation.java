package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import i.t.a.a;
import i.t.a.l_2;

public class FadeOutAnimation extends BaseAnimation implements IAnimation {
    @Override
    public void resetAnimation() {
        // Replaces the fade-out object with a 0-to-1 one of zero duration. Call initAnimation
        // again before the next executeAnimation.
        anim = l_2.B0(view, "alpha",
                0.0f, 1.0f);
        anim.n(0L);
        anim.v();
    }

    @Override
    public void initAnimation() {
        anim = l_2.B0(view, "alpha",
                1.0f, 0.0f);
        // No interpolator is set here, unlike FadeInAnimation.
        anim.n(duration);
        addListener();
    }

    @Override
    public void executeAnimation() {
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
