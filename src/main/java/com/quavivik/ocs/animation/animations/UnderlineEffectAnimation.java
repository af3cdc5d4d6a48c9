/*
 * Builds an UnderlineEffect once on the stored view, cast to TextView, with a start–end range. No
 * type is passed, and the no-argument constructor leaves the range at -1, -1.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.UnderlineEffect;

public class UnderlineEffectAnimation extends BaseEffectAnimation {
	private int mStart = -1;
	private int mEnd = -1;

	public UnderlineEffectAnimation(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public UnderlineEffectAnimation() {
		
	}

	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			mEffect = new UnderlineEffect((TextView) mView, mStart, mEnd);
		}
		return mEffect;
	}
}
