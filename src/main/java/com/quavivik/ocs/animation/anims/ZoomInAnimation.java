package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import i.t.a.a;
import i.t.a.d_2;
import i.t.a.l_2;

/**
 * Drives scaleX and scaleY through animatorSet. anim is never set, so pause, resume, cancel,
 * isRunning and addListener are overridden to use these objects.
 */
public class ZoomInAnimation extends BaseAnimation implements IAnimation {

    private l_2 scaleXAnim = null;
    private l_2 scaleYAnim = null;
    private float scale = 3;
    /**
     * Rebuilt in initAnimation, so listeners on a previous set do not carry over.
     */
    private d_2 animatorSet = new d_2();

    public ZoomInAnimation(float scale) {
        this();
        this.scale = scale;
    }


    public ZoomInAnimation() {

    }

    @Override
    public void resetAnimation() {
    }

    @Override
    public void initAnimation() {
        animatorSet = new d_2();
        // Both axes go from 1 to scale and back to 1; a scale of 3 peaks at three times the size.
        scaleXAnim = l_2.B0(view,
                "scaleX", 1.0f, scale, 1.0f);
        scaleYAnim = l_2.B0(view,
                "scaleY", 1.0f, scale, 1.0f);
        scaleXAnim.n(duration);
        scaleYAnim.n(duration);
        animatorSet.o(new LinearInterpolator());
        animatorSet.G(scaleXAnim).d(scaleYAnim);
        addListener();
    }

    @Override
    public void executeAnimation() {
        // Requires initAnimation to have run, since scaleXAnim and scaleYAnim are null before
        // that.
        animatorSet.v();
        scaleXAnim.l0(currentTime);
        scaleYAnim.l0(currentTime);
    }

    @Override
    public void pauseAnimation() {
        this.pause();
    }

    @Override
    public void setCurrentPlayTime() {
        scaleXAnim.l0(this.currentTime);
        scaleYAnim.l0(this.currentTime);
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
        return animatorSet;
    }

    @Override
    public void addListener() {
        // animatorSet is never null here. When animatorListener is set, ocsAnimationListener is
        // not wired.
        if (animatorSet != null && animatorListener != null)
            animatorSet.c(animatorListener);
        else {
            if (ocsAnimationListener == null)
                return;
            animatorSet.c(new a.a_2() {
                @Override
                public void onAnimationStart(a animator) {
                    ocsAnimationListener.onStart(ZoomInAnimation.this);
                }

                @Override
                public void onAnimationEnd(a animator) {
                    ocsAnimationListener.onComplete(ZoomInAnimation.this);
                }

                // Unlike BaseAnimation, a cancel is not reported to ocsAnimationListener.
                @Override
                public void onAnimationCancel(a animator) {

                }

                @Override
                public void onAnimationRepeat(a animator) {

                }
            });
        }
    }

    @Override
    public boolean isRunning() {
        return animatorSet.i();
    }

    @Override
    public void pause() {
        // scaleYAnim is built together with scaleXAnim, so checking one covers both. isPaused is
        // not set here, so isPaused() stays false.
        if (scaleXAnim != null && scaleXAnim.i()) {
            // Both axes resume from the time taken from scaleXAnim.
            currentPlayTime = scaleXAnim.X();
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void resume() {
        if (scaleXAnim != null && !scaleXAnim.i()) {
            scaleXAnim.v();
            scaleYAnim.v();
            scaleXAnim.l0(currentPlayTime);
            scaleYAnim.l0(currentPlayTime);
        }
    }

    @Override
    public void cancel() {
        if (scaleXAnim != null && scaleXAnim.i()) {
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }
}
