/*
 * Builds a TextItalicEffect once on the stored view, cast to TextView. It passes the type set by
 * setAnimationParameter and a start–end range, which stays -1, -1 with the no-argument
 * constructor.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextItalicEffect;

public class TextItalicEffectAnimation extends BaseEffectAnimation {
	private int mStart = -1;
	private int mEnd = -1;

	public TextItalicEffectAnimation(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public TextItalicEffectAnimation() {
	}
	
	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			mEffect = new TextItalicEffect((TextView) mView, mType, mStart, mEnd);
		}
		return mEffect;
	}
}
