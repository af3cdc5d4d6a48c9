package com.quavivik.ocs.animation.interfaces;

import com.nineoldandroids.animation.Animator;

/**
 * A view animation (fade, zoom, wipe, typewriter...): built by initAnimation from the data set on
 * BaseAnimation, then driven by the player.
 */
public interface IAnimation {
    void initAnimation();

    void resetAnimation();

    void executeAnimation();

    void pauseAnimation();

    void resumeAnimation();

    void cancelAnimation();

    Animator getAnimator();
}
