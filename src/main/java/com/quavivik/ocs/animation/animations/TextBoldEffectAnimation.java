/*
 * Builds a TextBoldEffect once on the stored view, cast to TextView. It passes the type set by
 * setAnimationParameter and a start–end range, which stays -1, -1 with the no-argument
 * constructor.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextBoldEffect;

public class TextBoldEffectAnimation extends BaseEffectAnimation {

	private int mStart = -1;
	private int mEnd = -1;

	public TextBoldEffectAnimation(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public TextBoldEffectAnimation() {
		
	}

	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			mEffect = new TextBoldEffect((TextView) mView, mType, mStart, mEnd);
		}
		return mEffect;
	}
}
