/*
 * Groups effect animations in insertion order and passes each control call to every member in
 * turn. execute is the exception: it starts each member's animator directly and skips
 * executeAnimation, so every member must already have its animator set up.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.animation.interfaces.IEffectAnimation;
import com.quavivik.ocs.animation.parameter.Parameter;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

public class EffectAnimSet {
	private ArrayList<IEffectAnimation> mAnimations = new ArrayList<IEffectAnimation>();

	public void addAnimation(IEffectAnimation animation) {
		mAnimations.add(animation);
	}

	public void cancel() {
		for (IEffectAnimation animation : mAnimations) {
			animation.cancelAnimation();
		}
	}

	public void end() {
		for (IEffectAnimation animation : mAnimations) {
			animation.endAnimation();
		}
	}

	public void execute() {
		if (hasAnimations()) {
			// Unlike isRunning, this loop does not skip members whose getAnimator returns null.
			Animator[] anims = new Animator[mAnimations.size()];
			for (int i = 0; i < mAnimations.size(); i++) {
				anims[i] = mAnimations.get(i).getAnimator();
				anims[i].start();
			}
		}
	}

	/**
	 * Returns the backing list itself, so a caller's changes alter the set.
	 */
	public ArrayList<IEffectAnimation> getAnimations() {
		return mAnimations;
	}

	public boolean hasAnimations() {
		return (mAnimations.size() > 0);
	}

	/**
	 * Answers from the members' animators; false when the list is empty.
	 */
	public boolean isRunning() {
		if (hasAnimations()) {
			for (IEffectAnimation animation : mAnimations) {
				Animator animator = animation.getAnimator();
				if (animator != null && animator.isRunning()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Each member saves its own play position, so resume continues each one from where it stopped.
	 */
	public void pause() {
		for (IEffectAnimation animation : mAnimations) {
			animation.pauseAnimation();
		}
	}

	public void resetAnimation() {
		for (IEffectAnimation animation : mAnimations) {
			animation.resetAnimation();
		}
	}

	public void resume() {
		for (IEffectAnimation animation : mAnimations) {
			animation.resumeAnimation();
		}
	}

	public void updateAnimation(Parameter parameter) {
		for (IEffectAnimation animation : mAnimations) {
			animation.updateAnimation(parameter);
		}
	}
}
