/*
 * Builds a HighLightEffect once on the stored view, cast to TextView, with the given colour and a
 * start–end range. The one-argument constructor passes -1 for both start and end.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.HighLightEffect;

public class HighlightEffectAnimation extends BaseEffectAnimation {
	private int mColor;
	private int mStart = -1;
	private int mEnd = -1;

	public HighlightEffectAnimation(int color) {
		this(color, -1, -1);
	}

	public HighlightEffectAnimation(int color, int start, int end) {
		mColor = color;
		mStart = start;
		mEnd = end;
	}

	@Override
	public BaseEffect initAnimation() {
		if (mEffect == null) {
			mEffect = new HighLightEffect((TextView) mView, mColor, mStart, mEnd);
		}
		return mEffect;
	}
}
