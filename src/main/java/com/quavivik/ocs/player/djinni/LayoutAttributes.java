package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** Position, size and behaviour of an element, layer or page (Djinni record of the lesson parser). */
public final class LayoutAttributes {

    /*package*/ final String attId;

    /*package*/ final float x;

    /*package*/ final float y;

    /*package*/ final float width;

    /*package*/ final float height;

    /*package*/ final float rotation;

    /*package*/ final float alpha;

    /*package*/ final boolean dragEnabled;

    /*package*/ final ArrayList<EffectInfo> effects;

    /*package*/ final ArrayList<Trigger> triggers;

    /*package*/ final ExerciseObjectInfo exercise;

    /*package*/ final boolean isAutoAdjust;

    /*package*/ final boolean acceptDrops;

    public LayoutAttributes(String attId,
            float x,
            float y,
            float width,
            float height,
            float rotation,
            float alpha,
            boolean dragEnabled,
            ArrayList<EffectInfo> effects,
            ArrayList<Trigger> triggers,
            ExerciseObjectInfo exercise,
            boolean isAutoAdjust,
            boolean acceptDrops) {
        this.attId = attId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.alpha = alpha;
        this.dragEnabled = dragEnabled;
        this.effects = effects;
        this.triggers = triggers;
        this.exercise = exercise;
        this.isAutoAdjust = isAutoAdjust;
        this.acceptDrops = acceptDrops;
    }

    public String getAttId() {
        return attId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public ArrayList<EffectInfo> getEffects() {
        return effects;
    }

    public ArrayList<Trigger> getTriggers() {
        return triggers;
    }

    public ExerciseObjectInfo getExercise() {
        return exercise;
    }

    public boolean getIsAutoAdjust() {
        return isAutoAdjust;
    }

    public boolean getAcceptDrops() {
        return acceptDrops;
    }

    @Override
    public String toString() {
        return "LayoutAttributes{"
                + "attId=" + attId
                + ",x=" + x
                + ",y=" + y
                + ",width=" + width
                + ",height=" + height
                + ",rotation=" + rotation
                + ",alpha=" + alpha
                + ",dragEnabled=" + dragEnabled
                + ",effects=" + effects
                + ",triggers=" + triggers
                + ",exercise=" + exercise
                + ",isAutoAdjust=" + isAutoAdjust
                + ",acceptDrops=" + acceptDrops + "}";
    }
}
