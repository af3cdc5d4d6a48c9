/*
 * Reveals the view by animating its clipBounds from a strip at one edge to the full visible area,
 * with HJRectEvaluator interpolating the rect; direction picks the edge.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.Rect;
import android.util.Log;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 通过改变 clipBounds 实现的擦除动画
 */
public class WipeAnimation extends BaseAnimation implements IAnimation {

	public WipeAnimation(int direction) {
		super();
		this.direction = direction;
	}

	public WipeAnimation() {
		super();
		this.direction = 0;
	}

	@Override
	public void resetAnimation() {

	}

	@Override
	public void initAnimation() {
		Rect rect = new Rect();
		// The visible rect is read once, here, so size changes after initAnimation are not
		// followed.
		view.getLocalVisibleRect(rect);
		/**
		 * fromRect一开始是不可见状态，并在不断的变化中，最终恢复到 toRect的“实际大小”
		 */
		Rect fromRect = new Rect(rect);
		Rect toRect = new Rect(rect);

		// For a 200x100 view, direction 0 starts at (200,0,200,100) and left moves to 0, passing
		// (100,0,200,100) halfway; direction 2 moves top from 100 to 0. Any other direction leaves
		// fromRect equal to toRect, so the clip never changes.
		switch (direction) {
			case 0:// 从右到左擦除
				fromRect.left = rect.width();
				fromRect.top = 0;
				fromRect.right = rect.width();
				fromRect.bottom = rect.height();
				break;
			case 1:// 从左到右擦除
				fromRect.left = -rect.width();
				fromRect.top = -rect.height();
				fromRect.right = 0;
				fromRect.bottom = rect.height();
				break;
			case 2:// 从下到上擦除
				fromRect.left = 0;
				fromRect.top = rect.height();
				fromRect.right = rect.width();
				fromRect.bottom = rect.height();
				break;
			case 3:// 从上到下擦除
				fromRect.left = -rect.width();
				fromRect.top = -rect.height();
				fromRect.right = rect.width();
				fromRect.bottom = 0;
				break;
		}

		// The evaluator is built without a shared Rect, so each frame gets its own Rect object.
		anim = ObjectAnimator.ofObject(view, "clipBounds",
				new HJRectEvaluator(), fromRect, toRect);
		anim.setDuration(duration);
		addListener();
	}

	@Override
	public void executeAnimation() {
		Log.d("testuser","executeAnimation WipeAnimation:");
		anim.start();
		anim.setCurrentPlayTime(currentTime);
	}

	@Override
	public void pauseAnimation() {
		pause();
	}

	@Override
	public void resumeAnimation() {
		resume();

	}

	@Override
	public void cancelAnimation() {
		cancel();
	}

	@Override
	public Animator getAnimator() {
		return anim;
	}

	@Override
	public int getDirection() {
		return direction;
	}
}
