package com.quavivik.ocs.animation.parameter;

/**
 * Settings of one effect animation; id names the element the effect belongs to, alpha is the
 * element's own alpha.
 */
public class Parameter {
    public String id;
    public int type;
    public long duration = 1000;
    public long startDelay;
    public int repeatCount;
    public boolean isReverse;
    public int interpolator;
    public float alpha = 1f;
}
