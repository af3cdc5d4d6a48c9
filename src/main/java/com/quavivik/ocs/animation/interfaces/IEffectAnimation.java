package com.quavivik.ocs.animation.interfaces;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * An effect (alpha, rotation, highlight, bold, italic, typewriter, underline, wipe) animated by
 * its percent from 0 to 1.
 */
public interface IEffectAnimation {
    void setAnimationParameter(View view, Parameter parameter, IAnimatorListener listener);

    boolean compare(Parameter parameter);

    void updateAnimation(Parameter parameter);

    void executeAnimation();

    void pauseAnimation();

    void resumeAnimation();

    void cancelAnimation();

    void resetAnimation();

    void endAnimation();

    boolean isAnimationEnd();

    boolean isAnimationRunning();

    Animator getAnimator();
}
