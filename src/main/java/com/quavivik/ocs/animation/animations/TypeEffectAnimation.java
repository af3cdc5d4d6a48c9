/*
 * Builds a TypeEffect once on the stored view, cast to TextView, with the given mode. The mode
 * stays 0 when the no-argument constructor is used.
 */
package com.quavivik.ocs.animation.animations;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TypeEffect;

public class TypeEffectAnimation extends BaseEffectAnimation {
	private int mode;
	public TypeEffectAnimation(){
		
	}
	public TypeEffectAnimation(int mode) {
		this.mode =mode; 
	}
	
	@Override
	public BaseEffect initAnimation() {
		if(mEffect ==null){
			mEffect = new TypeEffect((TextView) mView,this.mode);
		}
		return mEffect;
	}

}
