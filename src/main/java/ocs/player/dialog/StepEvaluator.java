/*
 * TypeEvaluator that ignores its start and end values and turns animation progress into one of
 * eight fixed float steps from 45 to 360, so an animation jumps between them.
 */
package ocs.player.dialog;

import android.animation.TypeEvaluator;

public class StepEvaluator implements TypeEvaluator {

    /**
     * 把动画进度分成 8 段, 返回对应段号乘以 45 的值.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Each upper bound is inclusive: a fraction of 0.125 gives 45, 0.3 gives 3 × 45 = 135, and
        // anything above 0.875 gives 360.
        double num = fraction;
        float s;
        if (num <= 0.125) {
            s = 1;
        } else if (num <= 0.25) {
            s = 2;
        } else if (num <= 0.375) {
            s = 3;
        } else if (num <= 0.5) {
            s = 4;
        } else if (num <= 0.625) {
            s = 5;
        } else if (num <= 0.75) {
            s = 6;
        } else if (num <= 0.875) {
            s = 7;
        } else {
            s = 8;
        }
        return s * 45;
    }
}
