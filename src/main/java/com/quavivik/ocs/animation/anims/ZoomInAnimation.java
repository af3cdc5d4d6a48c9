/*
 * Pulses the view's size: scaleX and scaleY each go from 1 to scale and back to 1 over duration,
 * played together in an AnimatorSet. getAnimator, isRunning and the listener use the set, while
 * pause, resume, cancel and setCurrentPlayTime act on the two child animators directly. Each
 * initAnimation builds a new set, so listeners attached to an earlier set are not carried over.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInAnimation extends BaseAnimation implements IAnimation {

    private ObjectAnimator scaleXAnim = null;
    private ObjectAnimator scaleYAnim = null;
    /**
     * Peak scale factor; the default 3 makes the view three times its size at the midpoint.
     */
    private float scale = 3;
    private AnimatorSet animatorSet = new AnimatorSet();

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
        animatorSet = new AnimatorSet();
        scaleXAnim = ObjectAnimator.ofFloat(view,
                "scaleX", 1.0f, scale, 1.0f);
        scaleYAnim = ObjectAnimator.ofFloat(view,
                "scaleY", 1.0f, scale, 1.0f);
        scaleXAnim.setDuration(duration);
        scaleYAnim.setDuration(duration);
        // The interpolator set on the AnimatorSet is passed to both children, so each scales
        // linearly.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        addListener();
    }

    @Override
    public void executeAnimation() {
        // The children are seeked after the set starts, both to the same currentTime, so the two
        // axes stay in step.
        animatorSet.start();
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }

    @Override
    public void pauseAnimation() {
        this.pause();
    }

    @Override
    public void setCurrentPlayTime() {
        scaleXAnim.setCurrentPlayTime(this.currentTime);
        scaleYAnim.setCurrentPlayTime(this.currentTime);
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
        return animatorSet;
    }

    @Override
    public void addListener() {
        // animatorSet is never null, being built in the field initializer and again in
        // initAnimation, so only the listener checks decide; unlike the base version, the cancel
        // callback is ignored here.
        if (animatorSet != null && animatorListener != null)
            animatorSet.addListener(animatorListener);
        else {
            if (ocsAnimationListener == null)
                return;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ocsAnimationListener.onStart(ZoomInAnimation.this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ocsAnimationListener.onComplete(ZoomInAnimation.this);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public void pause() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            // Both children share duration and start, so scaleX's play time stands for both.
            currentPlayTime = scaleXAnim.getCurrentPlayTime();
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void resume() {
        if (scaleXAnim != null && !scaleXAnim.isRunning()) {
            scaleXAnim.start();
            scaleYAnim.start();
            // As in BaseAnimation.resume, starting resets the children to zero, so the saved time
            // is applied after start.
            scaleXAnim.setCurrentPlayTime(currentPlayTime);
            scaleYAnim.setCurrentPlayTime(currentPlayTime);
        }
    }

    @Override
    public void cancel() {
        // Only scaleX's running state is checked, since the two are started and stopped together.
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }
}
