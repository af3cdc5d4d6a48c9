/*
 * Interpolates each edge of a Rect on its own so rectangle bounds, such as clip bounds, can be
 * animated.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.Rect;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 描述：为矩形的遮罩提供动画插值
 */
public class HJRectEvaluator implements TypeEvaluator<Rect> {
    /**
     * 不为空时复用此对象作为插值结果，多个动画共用时数据会相互覆盖
     */
    private Rect mRect;

    public HJRectEvaluator() {
    }

    public HJRectEvaluator(Rect rect) {
        mRect = rect;
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // 对 left top right bottom 分别做线性插值
        int left = startValue.left + (int)((endValue.left - startValue.left) * fraction);
        // Each edge is its start plus the int-cast share of the change, truncated toward zero:
        // left going from 0 to 200 at fraction 0.333 gives 66.
        int top = startValue.top + (int)((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int)((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int)((endValue.bottom - startValue.bottom) * fraction);

        // Without a shared Rect each frame gets a new object; with one, every call overwrites and
        // returns that same object.
        if (mRect == null) {
            return new Rect(left,top,right,bottom);
        } else {
            mRect.set(left,top,right,bottom);
            return mRect;
        }
    }
}
