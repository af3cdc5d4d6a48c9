/*
 * The callback SetPropertyTask hands to ExpressionEngine.evaluateText. For each reported key, it
 * runs every page trigger that observes a VARIABLE operand whose source id equals that key,
 * through executeTrigger with the page's current layer. Only the key is compared; the value is not
 * used.
 */
package com.quavivik.ocs.playv5.ui.page;

import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;

import app.player.listener.KeyValueListener;

import java.util.List;

public class VariableChangeListener implements KeyValueListener {
    private final SetPropertyTask task;

    public VariableChangeListener(SetPropertyTask task) {
        this.task = task;
    }

    @Override
    public void onKeyValue(String key, String value) {
        List<Trigger> triggers = BasePageView.getPageTriggers(task.pageView);
        for (Trigger trigger : triggers) {
            List<Operand> operands = trigger.getObservables();
            if (operands == null) {
                continue;
            }

            for (Operand operand : operands) {
                if (operand.getType() == OperandType.VARIABLE) {
                    // A trigger with several operands naming the same variable runs only once.
                    if (key.equals(operand.getSourceId())) {
                        task.pageView.executeTrigger(null, trigger, BasePageView.getCurrentLayer(task.pageView));
                        break;
                    }
                }
            }
        }
    }
}
