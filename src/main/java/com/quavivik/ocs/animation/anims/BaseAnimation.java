/*
 * Base for the view animations in this package: it holds the target view, duration, type and one
 * ObjectAnimator that each subclass builds in initAnimation, and wraps that animator with cancel,
 * pause and resume. The setAnimationData overloads store their fields and then call initAnimation,
 * and subclasses end initAnimation with addListener. Pause saves the play position in
 * currentPlayTime for resume, while currentTime is a separate start offset that subclasses seek to
 * in executeAnimation.
 */
package com.quavivik.ocs.animation.anims;

import android.view.View;

import com.quavivik.ocs.animation.interfaces.IAnimationListener;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseAnimation {
    /**
     * 动画对象
     */
    public ObjectAnimator anim = null;
    public View view;
    public long duration = 1000L;
    /**
     * 动画类型
     */
    public int animType = -1;
    /**
     * 动画方向,设置不同动画属性时使用
     */
    public int direction = -1;
    public long currentTime = 0L;
    public boolean isPaused = false;
    public long currentPlayTime = 0L;
    public IAnimationListener ocsAnimationListener;
    public Animator.AnimatorListener animatorListener;

    /**
     * 初始化动画数据
     */
    public abstract void initAnimation();

    public void addListener() {
        // A raw AnimatorListener wins, and then the IAnimationListener is not wired at all. With
        // anim still null nothing is attached, so a listener given before initAnimation takes
        // effect only when initAnimation calls this method. Each call adds one more listener to
        // the current anim.
        if (anim != null && animatorListener != null)
            anim.addListener(animatorListener);
        else {
            if (anim == null || ocsAnimationListener == null)
                return;
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ocsAnimationListener.onStart(BaseAnimation.this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ocsAnimationListener.onComplete(BaseAnimation.this);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    ocsAnimationListener.onCancel(BaseAnimation.this);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    /**
     * 更改动画类型后，根据设置的类型生成动画对象
     *
     * @param view
     * @param duration
     * @param animType
     */
    public void setAnimationData(View view, long duration, int animType) {
        this.view = view;
        this.animType = animType;
        this.duration = duration;
        // Fields are stored first because subclasses read view and duration while building the
        // animator.
        initAnimation();
    }

    public void setAnimationData(View view, long duration, int animType,
                                 Animator.AnimatorListener animatorListener) {
        this.view = view;
        this.animType = animType;
        this.duration = duration;
        this.animatorListener = animatorListener;
        initAnimation();
    }

    public void setAnimationData(View view, long duration, int animType,
                                 IAnimationListener animationListener) {
        this.view = view;
        this.animType = animType;
        this.duration = duration;
        this.ocsAnimationListener = animationListener;
        initAnimation();
    }

    public void setListener(IAnimationListener listener) {
        this.ocsAnimationListener = listener;
        addListener();
    }

    /**
     * 动画被取消
     */
    public void cancel() {
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
    }

    /**
     * 是否正在播放动画
     */
    public boolean isRunning() {
        if (anim != null) {
            return anim.isRunning();
        }
        return false;
    }

    /**
     * 手动暂停动画
     */
    public void pause() {
        if (anim != null && anim.isRunning()) {
            isPaused = true;
            // The position is saved before cancel so resume can seek back to it; the cancel also
            // reaches any listener that addListener attached.
            currentPlayTime = anim.getCurrentPlayTime();
            anim.cancel();
        }
    }

    /**
     * 是否调用过 pause()方法
     *
     * @return
     */
    public boolean isPaused() {
        return isPaused;
    }

    /**
     * 恢复动画播放
     */
    public void resume() {
        if (anim != null && !anim.isRunning()) {
            isPaused = false;
            // This runs whenever the animator is stopped, paused or not. start() plays from zero,
            // so the saved time is applied after it: paused at 400 ms of 1000 ms, the animator
            // restarts and jumps to 400, leaving 600 ms to play.
            anim.start();
            anim.setCurrentPlayTime(currentPlayTime);
        }
    }

    /**
     * 更改当前的播放时间
     */
    public void setCurrentPlayTime() {

    }

    /**
     * 获取动画类型
     *
     * @return
     */
    public int getAnimationType() {
        return animType;
    }

    /**
     * 获取动画对象
     *
     * @return
     */
    public Animator getAnimator() {
        return anim;
    }

    /**
     * 设置当前的播放时间
     *
     * @param currentTime
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * 得到当前播放时间
     *
     * @return
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public int getDirection() {
        return direction;
    }

    public View getView() {
        return this.view;
    }
}
