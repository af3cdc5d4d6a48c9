package com.quavivik.ocs.animation.interfaces;

import com.quavivik.ocs.animation.anims.BaseAnimation;

/**
 * Start, end and cancel of a BaseAnimation, reported with the animation itself.
 */
public interface IAnimationListener {
    void onStart(BaseAnimation animation);

    void onComplete(BaseAnimation animation);

    void onCancel(BaseAnimation animation);
}
