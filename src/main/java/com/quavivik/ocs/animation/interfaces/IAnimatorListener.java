package com.quavivik.ocs.animation.interfaces;

import com.nineoldandroids.animation.Animator;
import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * Animator listener of an effect animation; it is handed the effect's parameter before it is
 * attached.
 */
public interface IAnimatorListener extends Animator.AnimatorListener {
    void setParameter(Parameter parameter);
}
