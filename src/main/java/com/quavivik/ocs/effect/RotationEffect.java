package com.quavivik.ocs.effect;

import android.view.View;

/** Turns the view from its original rotation by the given degrees. */
public class RotationEffect extends BaseEffect {
    private final float originalRotation;
    private final float rotation;

    public RotationEffect(View view, float originalRotation, float rotation) {
        super(view, -1);
        this.originalRotation = originalRotation;
        this.rotation = rotation;
    }

    @Override
    protected void apply(float percent) {
        view.setRotation(originalRotation + rotation * percent);
    }

    @Override
    protected void restore() {
        view.setRotation(originalRotation);
    }
}
