package com.quavivik.ocs.animation.anims;

import android.view.animation.DecelerateInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import i.t.a.a;
import i.t.a.l_2;

public class FlickerAnimation extends BaseAnimation implements IAnimation {
    /**
     * Never changed, so alpha always goes 1 to 0 and back to 1 within one duration.
     */
    private float currentAlpha = 1f;

    @Override
    public void resetAnimation() {

    }

    @Override
    public void initAnimation() {
        anim = l_2.B0(view, "alpha",
                currentAlpha, 0f, currentAlpha);// 1为完全显示，0为不显示
        anim.n(duration);
        anim.o(new DecelerateInterpolator());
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
