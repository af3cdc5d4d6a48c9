/*
 * Builds an AlphaEffect from the view and type stored by the base class, creating it once and then
 * reusing it.
 */
package com.quavivik.ocs.animation.animations;

import android.view.View;

import com.quavivik.ocs.effect.AlphaEffect;
import com.quavivik.ocs.effect.BaseEffect;

public class AlphaEffectAnimation extends BaseEffectAnimation {

	public AlphaEffectAnimation() {

	}

	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			mEffect = new AlphaEffect(mView, mType);
		}
		return mEffect;
	}

	public AlphaEffectAnimation(View view, int type) {

	}

}
