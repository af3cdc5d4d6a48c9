/*
 * Slides the view along one axis by animating translationX or translationY from currentX to offset
 * over duration; the axis is chosen once, in the constructor, from direction.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.interfaces.IAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TranslationAnimation extends BaseAnimation implements
        IAnimation {
    /**
     * 属性名称 translationX，translationY
     */
    private String propertyName = "translationX";

    /**
     * 移动的方向
     */
    private int direction = 0;

    /**
     * 当前 X 坐标
     */
    public float currentX = 0f;

    /**
     * 移动的目标偏移量
     */
    private float offset = 360f;

    public TranslationAnimation() {
    }

    public TranslationAnimation(int direction, float offset) {
        super();
        // This direction is a field of this class, apart from the inherited one that
        // getDirection() returns.
        this.direction = direction;
        this.offset = offset;
        // Directions 0 and 1 pick translationX, 2 and 3 translationY, and any other value keeps
        // the default translationX. Both directions of a pair move the same way, so the sign of
        // offset sets the movement: offset -300 with direction 0 moves from 0 to -300 px, to the
        // left.
        if (direction == 0 || direction == 1) {
            propertyName = "translationX";
        } else if (direction == 2 || direction == 3) {
            propertyName = "translationY";
        }
    }

    @Override
    public void initAnimation() {
        // Values are absolute translations, so the animation starts from currentX, not from where
        // the view already sits.
        anim = ObjectAnimator.ofFloat(view,
                propertyName, currentX, offset);
        anim.setDuration(duration);

        addListener();
    }

    @Override
    public void resetAnimation() {

    }

    @Override
    public void executeAnimation() {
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
}
