package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** One branch of a trigger: the condition it tests, whether it is the else branch, and its actions (Djinni record of the lesson parser). */
public final class Case {

    /*package*/ final CompositeExpression compositeExpressionInfo;

    /*package*/ final boolean elseEnabled;

    /*package*/ final ArrayList<TriggerAction> actionList;

    public Case(CompositeExpression compositeExpressionInfo,
            boolean elseEnabled,
            ArrayList<TriggerAction> actionList) {
        this.compositeExpressionInfo = compositeExpressionInfo;
        this.elseEnabled = elseEnabled;
        this.actionList = actionList;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return compositeExpressionInfo;
    }

    public boolean getElseEnabled() {
        return elseEnabled;
    }

    public ArrayList<TriggerAction> getActionList() {
        return actionList;
    }

    @Override
    public String toString() {
        return "Case{"
                + "compositeExpressionInfo=" + compositeExpressionInfo
                + ",elseEnabled=" + elseEnabled
                + ",actionList=" + actionList + "}";
    }
}
