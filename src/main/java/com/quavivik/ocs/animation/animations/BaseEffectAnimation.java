/*
 * Holds the shared lifecycle of one view effect. setAnimationParameter stores the view, duration
 * and type, gets a BaseEffect from the subclass's initAnimation, and wraps it in an ObjectAnimator
 * that drives the effect's percent from 0 to 1. Every control method then acts on that animator
 * and effect and does nothing while they are null, so setAnimationParameter must run first.
 */
package com.quavivik.ocs.animation.animations;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimatorListener;
import com.quavivik.ocs.animation.interfaces.IEffectAnimation;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.effect.BaseEffect;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseEffectAnimation implements IEffectAnimation {

	public ObjectAnimator mAnim = null;
	public BaseEffect mEffect = null;
	public long mDuration = 1000;
	public View mView = null;
	public int mType = -1;
	/**
	 * Play position saved by pauseAnimation and restored by resumeAnimation.
	 */
	public long currentPlayTime = 0;

	/**
	 * 初始化动画，子类实例化
	 * @return 返回的动画
	 */
	public abstract BaseEffect initAnimation();

	@Override
	public void cancelAnimation() {
		if (mAnim != null) {
			mAnim.cancel();
		}

		if (mEffect != null) {
			mEffect.reset();
		}
	}

	@Override
	public boolean compare(Parameter parameter) {
		if (mEffect != null && mEffect.compare(parameter)) {
			return true;
		}

		return false;
	}

	@Override
	public void endAnimation() {
		if (mAnim != null) {
			mAnim.setCurrentPlayTime(mDuration);
		}
	}

	@Override
	public void executeAnimation() {
		if (mAnim != null) {
			mAnim.start();
		}
	}

	@Override
	public Animator getAnimator() {
		return mAnim;
	}

	public int getType() {
		return mType;
	}

	@Override
	public boolean isAnimationEnd() {
		// Only a percent of exactly 1f counts as finished.
		if (mEffect != null && mEffect.getPercent() == 1f) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAnimationRunning() {
		if (mAnim != null && mAnim.isRunning()) {
			return true;
		}
		return false;
	}

	@Override
	public void pauseAnimation() {
		if (mAnim != null && mAnim.isRunning()) {
			// The position is read before cancel because the animator is stopped, not paused.
			currentPlayTime = mAnim.getCurrentPlayTime();
			mAnim.cancel();
		}
	}

	@Override
	public void resetAnimation() {
		if (mAnim != null) {
			mAnim.cancel();
		}

		if (mEffect != null) {
			mEffect.reset();
		}
	}

	@Override
	public void resumeAnimation() {
		if (mAnim != null && !mAnim.isRunning()) {
			// start() begins from zero, so the saved position is applied after it.
			mAnim.start();
			mAnim.setCurrentPlayTime(currentPlayTime);
		}
	}

	@Override
	public void setAnimationParameter(View view, Parameter parameter, IAnimatorListener listener) {
		this.mView = view;
		mDuration = parameter.duration;
		mType = parameter.type;

		// Runs after mView and mType are set because subclasses build their effect from them.
		mEffect = initAnimation();
		if (mEffect != null) {
			mEffect.id = parameter.id;
			mEffect.interpolator = parameter.interpolator;
			mEffect.setOriginalAlpha(parameter.alpha);
			// ObjectAnimator calls the effect's setPercent with each animated value.
			mAnim = ObjectAnimator.ofFloat(mEffect, "percent", 0.0f, 1.0f);
			if (listener != null) {
				listener.setParameter(parameter);
				mAnim.addListener(listener);
			}

			mAnim.setDuration(mDuration);
			mAnim.setStartDelay(parameter.startDelay);
			// With reverse, each repeat becomes a forward and a backward pass: repeatCount 2 gives
			// 5 repeats, that is 6 passes, ending back at 0.
			mAnim.setRepeatCount(parameter.isReverse ? parameter.repeatCount * 2 + 1 : parameter.repeatCount);
			// 2 and 1 are the animator's reverse and restart repeat modes.
			mAnim.setRepeatMode(parameter.isReverse ? 2 : 1);
			mAnim.setInterpolator(new LinearInterpolator());
		}
	}

	@Override
	public void updateAnimation(Parameter parameter) {
		if (mEffect != null) {
			mEffect.update(parameter);
		}
	}
}
