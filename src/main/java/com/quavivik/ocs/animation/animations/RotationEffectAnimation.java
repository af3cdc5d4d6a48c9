/*
 * Builds a RotationEffect once from the stored view, an original rotation and a target rotation.
 * The one-argument constructor leaves the original rotation at 0.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.RotationEffect;

public class RotationEffectAnimation extends BaseEffectAnimation {

	private float mRotation;
	private float mOriginalRotation;

	public RotationEffectAnimation(float rotation) {
		mRotation = rotation;
	}

	public RotationEffectAnimation(float originalRotation, float rotation) {
		mRotation = rotation;
		mOriginalRotation = originalRotation;
	}

	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			mEffect = new RotationEffect(mView, mOriginalRotation, mRotation);
		}
		return mEffect;
	}
}
