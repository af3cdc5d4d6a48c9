/*
 * A Runnable that BasePageView posts for a SET_ELEMENT_PROPERTY action. It works out a value and
 * writes it into the target element's property. The value starts as the action's text evaluated by
 * ExpressionEngine, with a VariableChangeListener attached so that variable changes reach
 * observing triggers. A source id replaces it with that element's property or that variable's
 * value. Once the property is applied, the rest of the action chain continues.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.ocs.player.djinni.TriggerAction;

import app.lib.player.module.ui.element.ElementContract.ElementView;
import app.player3.ExpressionEngine;

import java.util.List;

public class SetPropertyTask implements Runnable {
    final BasePageView pageView;
    final TriggerAction action;
    final String targetId;
    final String sourceId;
    final String targetProperty;
    final boolean useCurrentTime;
    /**
     * This is the same list runActions was consuming, with this action already removed, so
     * InputChangeListener resumes at the next action.
     */
    final List remainingActions;

    public SetPropertyTask(BasePageView pageView, TriggerAction action, String targetId, String sourceId, String targetProperty,
                           List remainingActions, boolean isCurrentTime) {
        this.pageView = pageView;
        this.action = action;
        this.targetId = targetId;
        this.sourceId = sourceId;
        this.targetProperty = targetProperty;
        this.remainingActions = remainingActions;
        this.useCurrentTime = isCurrentTime;
    }

    @Override
    public void run() {
        String value = ExpressionEngine.getInstance().evaluateText(action.getValue(), new VariableChangeListener(this));
        ElementView target = pageView.findChildView(targetId);
        if (!TextUtils.isEmpty(sourceId)) {
            if (!TextUtils.isEmpty(action.getSourceProperty())) {
                ElementView sourceView = pageView.findChildView(sourceId);
                value = ExpressionEngine.getInstance().getElementProperty((View) sourceView, action.getSourceProperty());
            } else {
                value = ExpressionEngine.getInstance().getVariableValue(sourceId);
            }
        }
        // The remaining actions resume from this listener: a text element calls it once its text
        // is in, applyProperty itself once any other property is set.
        InputChangeListener inputChangeListener = new InputChangeListener(this);
        ExpressionEngine.getInstance().applyProperty((View) target, targetProperty, value, inputChangeListener);
    }
}
