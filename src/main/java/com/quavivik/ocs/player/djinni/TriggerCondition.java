package com.quavivik.ocs.player.djinni;

/** The user event that fires a trigger (Djinni record of the lesson parser). */
public final class TriggerCondition {

    /*package*/ final TriggerConditionType conditionType;

    /*package*/ final boolean hideAfterClicked;

    public TriggerCondition(TriggerConditionType conditionType,
            boolean hideAfterClicked) {
        this.conditionType = conditionType;
        this.hideAfterClicked = hideAfterClicked;
    }

    public TriggerConditionType getConditionType() {
        return conditionType;
    }

    public boolean getHideAfterClicked() {
        return hideAfterClicked;
    }

    @Override
    public String toString() {
        return "TriggerCondition{"
                + "conditionType=" + conditionType
                + ",hideAfterClicked=" + hideAfterClicked + "}";
    }
}
