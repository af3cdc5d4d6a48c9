package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A trigger: what fires it, what it checks and what it does (Djinni record of the lesson parser). */
public final class Trigger {

    /*package*/ final String trigerId;

    /*package*/ final TriggerCondition triggerConditionInfo;

    /*package*/ final TimeCondition timeConditionInfo;

    /*package*/ final CompositeExpression compositeExpressionInfo;

    /*package*/ final ArrayList<Operand> observables;

    /*package*/ final ArrayList<Case> caseListInfo;

    /*package*/ final ArrayList<TriggerAction> actionList;

    public Trigger(String trigerId,
            TriggerCondition triggerConditionInfo,
            TimeCondition timeConditionInfo,
            CompositeExpression compositeExpressionInfo,
            ArrayList<Operand> observables,
            ArrayList<Case> caseListInfo,
            ArrayList<TriggerAction> actionList) {
        this.trigerId = trigerId;
        this.triggerConditionInfo = triggerConditionInfo;
        this.timeConditionInfo = timeConditionInfo;
        this.compositeExpressionInfo = compositeExpressionInfo;
        this.observables = observables;
        this.caseListInfo = caseListInfo;
        this.actionList = actionList;
    }

    public String getTrigerId() {
        return trigerId;
    }

    public TriggerCondition getTriggerConditionInfo() {
        return triggerConditionInfo;
    }

    public TimeCondition getTimeConditionInfo() {
        return timeConditionInfo;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return compositeExpressionInfo;
    }

    public ArrayList<Operand> getObservables() {
        return observables;
    }

    public ArrayList<Case> getCaseListInfo() {
        return caseListInfo;
    }

    public ArrayList<TriggerAction> getActionList() {
        return actionList;
    }

    @Override
    public String toString() {
        return "Trigger{"
                + "trigerId=" + trigerId
                + ",triggerConditionInfo=" + triggerConditionInfo
                + ",timeConditionInfo=" + timeConditionInfo
                + ",compositeExpressionInfo=" + compositeExpressionInfo
                + ",observables=" + observables
                + ",caseListInfo=" + caseListInfo
                + ",actionList=" + actionList + "}";
    }
}
