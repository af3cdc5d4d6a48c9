package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import i.t.a.a;
import i.t.a.l_2;

public class FadeInAnimation extends BaseAnimation implements IAnimation {
    @Override
    public void resetAnimation() {
        // Replaces the fade-in object with a 1-to-0 one of zero duration. initAnimation must run
        // again before executeAnimation can fade in.
        anim = l_2.B0(view, "alpha",
                1.0f, 0.0f);
        anim.n(0L);
        anim.v();
    }

    @Override
    public void initAnimation() {
        anim = l_2.B0(view, "alpha",
                0.0f, 1.0f);
        anim.n(duration);
        anim.o(new LinearInterpolator());
        addListener();
    }

    @Override
    public void executeAnimation() {
        // anim is null until initAnimation runs, so setAnimationData must come first.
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
