package com.quavivik.ocs.effect;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * One effect on a view, driven by its percent from 0 (not started) to 1 (done): the effect
 * animations animate the "percent" property, and each effect shows that state on its view.
 */
public abstract class BaseEffect {
    public String id;
    public int interpolator;
    public final View view;
    public final int type;
    protected float percent;
    protected float originalAlpha = 1f;

    public BaseEffect(View view, int type) {
        this.view = view;
        this.type = type;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        if (view != null) {
            apply(percent);
        }
    }

    public void setOriginalAlpha(float alpha) {
        this.originalAlpha = alpha;
    }

    /** Back to the view's state before the effect. */
    public void reset() {
        percent = 0f;
        if (view != null) {
            restore();
        }
    }

    /** The effect of the same element: the parameter names this effect's id. */
    public boolean compare(Parameter parameter) {
        return parameter != null && id != null && id.equals(parameter.id);
    }

    /** Takes the new parameter's alpha and shows the current percent again with it. */
    public void update(Parameter parameter) {
        if (parameter != null) {
            setOriginalAlpha(parameter.alpha);
            setPercent(percent);
        }
    }

    protected abstract void apply(float percent);

    protected abstract void restore();
}
