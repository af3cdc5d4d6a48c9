/*
 * Scales a view's scaleX and scaleY together, from 1.0 to the given factor, over the inherited
 * duration with a linear interpolator. initAnimation must run before the other calls, because it
 * builds both ObjectAnimators, joins them in a fresh AnimatorSet and attaches the listeners.
 * executeAnimation starts the set and then seeks both animators to the inherited currentTime.
 * pause saves the X animator's play time into currentPlayTime and cancels both animators, and
 * resume restarts them and seeks back to that time.
 */
package com.quavivik.ocs.animation.anims;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Description: 属性动画 从原始大小缩放到指定比例
 */
public class ZoomOutAnimation extends BaseAnimation implements IAnimation {
    private ObjectAnimator scaleXAnim = null;
    private ObjectAnimator scaleYAnim = null;
    /**
     * Stays 0f with the no-arg constructor, so that form shrinks the view from full size down to
     * nothing.
     */
    private float scale = 0f;
    /**
     * Created eagerly so the first initAnimation can clear and cancel it without a null check.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    public ZoomOutAnimation() {
        super();
    }

    public ZoomOutAnimation(float scale) {
        this();
        this.scale = scale;
    }

    @Override
    public void addListener() {
        // Only one listener is ever attached: a set animatorListener takes precedence, and
        // ocsAnimationListener is then ignored.
        if (animatorSet != null && animatorListener != null) {
            animatorSet.addListener(animatorListener);
        } else if (ocsAnimationListener != null) {
            // Adapts the animator callbacks to ocsAnimationListener, forwarding only start as
            // onStart and end as onComplete.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ocsAnimationListener.onStart(ZoomOutAnimation.this);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ocsAnimationListener.onComplete(ZoomOutAnimation.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    @Override
    public void cancel() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void cancelAnimation() {
        cancel();
    }

    @Override
    public void executeAnimation() {
        animatorSet.start();
        // Seeking after start jumps into the middle of the run; e.g. duration 1000, currentTime
        // 500 and scale 0.5 give a linear value of 1.0 + (0.5 - 1.0) * 0.5 = 0.75 at once.
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }

    @Override
    public Animator getAnimator() {
        return animatorSet;
    }

    @Override
    public void initAnimation() {
        // Listeners are detached before cancel, so cancelling a running old set does not deliver
        // its end callback as a completion.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scale);
        scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scale);
        scaleXAnim.setDuration(duration);
        scaleYAnim.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Both animators start together and share the duration, so they stay in step.
        animatorSet.play(scaleYAnim).with(scaleXAnim);
        addListener();
    }


    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public void pause() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            // Only the X animator's time is read, since Y runs in lockstep with it.
            currentPlayTime = scaleXAnim.getCurrentPlayTime();
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void pauseAnimation() {
        pause();
    }

    @Override
    public void resetAnimation() {
        // A zero-duration 0-to-1 run snaps the view back to full size at once; this set is local,
        // so getAnimator and isRunning still report the field's set.
        AnimatorSet animatorSet = new AnimatorSet();
        scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.0f);
        scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.0f);
        scaleXAnim.setDuration(0L);
        scaleYAnim.setDuration(0L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
    }

    @Override
    public void resume() {
        if (scaleXAnim != null && !scaleXAnim.isRunning()) {
            // start begins at time zero, so the seek right after restores the saved progress.
            scaleXAnim.start();
            scaleYAnim.start();
            scaleXAnim.setCurrentPlayTime(currentPlayTime);
            scaleYAnim.setCurrentPlayTime(currentPlayTime);
        }
    }

    @Override
    public void resumeAnimation() {
        resume();
    }

    @Override
    public void setCurrentPlayTime() {
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }

}
