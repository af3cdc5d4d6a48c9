/*
 * Picks and creates the wipe effect once from the direction. The no-argument constructor leaves
 * the direction at 0, which selects WipeEffect. Outside 0..5 no effect is created and
 * initAnimation returns null, so setAnimationParameter builds no animator.
 */
package com.quavivik.ocs.animation.animations;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.WipeEffect;
import com.quavivik.ocs.effect.WipeSectorEffect;

public class WipeEffectAnimation extends BaseEffectAnimation {
	private int mDirection;

	public WipeEffectAnimation(int direction) {
		mDirection = direction;
	}

	public WipeEffectAnimation() {

	}

	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			// 0..3: linear wipe directions, 4..5: sector wipe directions
			if (mDirection >= 0 && mDirection <= 3) {
				mEffect = new WipeEffect(mView, mDirection);
			} else if (mDirection >= 4
					&& mDirection <= 5) {
				mEffect = new WipeSectorEffect(mView, mDirection);
			}
		}
		return mEffect;
	}
}
