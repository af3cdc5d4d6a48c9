/*
 * Holds a lesson's global variables and trigger list in one process-wide instance and evaluates
 * script expressions over them through ScriptEvaluator. Variable values are stored as script
 * literal text: quoteValue wraps plain text in escaped double quotes and leaves numbers, booleans
 * and already-quoted strings alone, so values can be pasted straight into expression text.
 * setVariable collects the triggers that observe a variable only when its new value differs from
 * the stored one, assigns it, and keeps those triggers whose composite condition holds.
 * evaluateExpression turns a composite expression into one parenthesised script from variables,
 * view properties, drag-and-drop results and literals. loadVariables overlays cached values on the
 * lesson defaults, and saveVariables writes back the persistent ones.
 */
package app.player3;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandExtension;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VariableType;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;

import app.util.JsonUtils;
import app.dragdrop.DragDropController;
import app.player.listener.KeyValueListener;
import app.player.listener.TextListener;
import app.player.trigger.CacheUtil;
import app.lib.player.module.ui.element.ElementContract;
import app.lib.player.module.ui.element.state.ElementStateListener;
import app.lib.player.module.ui.element.TextElementView;
import app.player2.PlayerBusiness;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表达式执行引擎
 */

public class ExpressionEngine {

    /**
     * Each _ALT constant holds the same string as its counterpart, so either name matches the same
     * case in a switch over property ids.
     */
    public static final String TEXT_PROP = "text";

    public static final String STATE_PROP = "state";

    public static final String VISIBLE_PROP = "visible";
    public static final String TEXT_PROP_ALT = "text";

    public static final String CHECKED_PROP = "checked";

    public static final String VISIBLE_PROP_ALT = "visible";

    public static final String RESULT_PROP = "result";

    public static final String STATE_PROP_ALT = "state";

    /**
     * Replaced by reference in setTriggers, so clearTriggers empties the list object the caller
     * passed in.
     */
    private List<Trigger> triggers = new ArrayList<>();

    /**
     * Keyed by variable id; each value holds script literal text, with quotes for strings.
     */
    private Map<String, GlobalVariable> variables = new HashMap<>();

    private static ExpressionEngine instance;

    private ExpressionEngine() {
    }

    public static ExpressionEngine getInstance() {
        if (instance == null)
            instance = new ExpressionEngine();
        return instance;
    }

    public void setTriggers(List<Trigger> relations) {
        this.triggers = relations;
    }

    public void clearVariables() {
        variables.clear();
    }

    public boolean hasVariable(String name) {
        if (name == null)
            return false;
        return variables.containsKey(name);
    }

    /**
     * A null list returns before the cache is read. Lesson definitions go in first, then cached
     * entries stored under the PlayerBusiness key replace any with the same id, so a saved value
     * overrides the lesson default and cached-only ids are added.
     */
    public void loadVariables(List<GlobalVariable> vars) {
        if (vars == null)
            return;
        for (GlobalVariable var : vars) {
            variables.put(var.getVarId(), var);
        }
        String data = CacheUtil.getString(PlayerBusiness.getInstance().getGlobalVariablesKey(), "");
        if (!TextUtils.isEmpty(data)) {
            Type mapType = new TypeToken<HashMap<String, GlobalVariable>>() {
            }.getType();
            HashMap<String, GlobalVariable> oldVariables = JsonUtils.fromJson(data,
                    mapType);
            if (oldVariables != null && oldVariables.size() > 0) {
                for (Map.Entry<String, GlobalVariable> entry : oldVariables.entrySet()) {
                    variables.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Examples: abc becomes "abc", 12.5 and true stay as they are, a single " becomes "\"", and
     * null or empty becomes "". Backslashes are escaped before quotes so the backslashes added for
     * quotes are not doubled.
     */
    private String quoteValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                return value;
            } else if (isNumber(value) || isBoolean(value)) {
                return value;
            } else {
                return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
        } else {
            return "\"\"";
        }
    }

    /**
     * 是否数值
     */
    private boolean isNumber(String value) {
        // BigDecimal accepts forms such as -0.5 and 1e3 but rejects surrounding spaces and NaN,
        // which are therefore quoted as text.
        try {
            BigDecimal decimal = new BigDecimal(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否布尔型
     */
    private boolean isBoolean(String value) {
        // Case-sensitive, so True or FALSE counts as text and gets quoted.
        return value.equals("true") || value.equals("false");
    }

    /**
     * Returns the stored literal, quotes included for strings, or an empty string for an unknown
     * id.
     */
    public String getVariableValue(String var) {
        GlobalVariable vg = variables.get(var);
        return vg == null ? "" : vg.getValue();
    }

    /**
     * The value is evaluated as a script first and its result re-quoted. An existing variable
     * keeps its name, persistence and type; an unknown id becomes a persistent TEXT variable with
     * an empty name.
     */
    private void assignVariable(String var, String value) {
        String simpleV = new ScriptEvaluator(variables).evaluateScript(value, null);
        simpleV = quoteValue(simpleV);
        GlobalVariable vg = variables.get(var);
        if (vg != null) {
            variables.put(var, new GlobalVariable(var, vg.getName(), simpleV, vg.getPersistent(), vg.getType()));
        } else {
            variables.put(var, new GlobalVariable(var, "", simpleV, true, VariableType.TEXT));
        }
    }

    /**
     * With fromObservable false the raw value is quoted first; with true it is taken as script
     * text already. findTriggers must run before assignVariable because it compares against the
     * old value; after assignment the values would match and nothing would fire.
     */
    public List<Trigger> setVariable(String name, String value, boolean fromObservable) {
        value = fromObservable ? value : quoteValue(value);
        List<Trigger> relations = new ArrayList<>();
        List<Trigger> triggers = findTriggers(name, value);
        assignVariable(name, value);
        if (triggers != null && triggers.size() > 0) {
            for (int m = 0; m < triggers.size(); ++m) {
                Trigger trigger = triggers.get(m);
                // A trigger without a condition always fires. The condition is evaluated with no
                // views and no drag-drop controller, so element and layer operands read as "" and
                // exercise or question operands add nothing.
                CompositeExpression expression = trigger.getCompositeExpressionInfo();
                if (expression != null) {
                    if (evaluateExpression(null, expression, null)) {
                        relations.add(trigger);
                    }
                } else {
                    relations.add(trigger);
                }
            }
        }
        return relations;
    }

    /**
     * Empty input returns "" without evaluation; the listener is handed to the evaluator.
     */
    public String evaluateText(String expr, KeyValueListener listener) {
        if (TextUtils.isEmpty(expr)) {
            return "";
        } else {
            return new ScriptEvaluator(variables).evaluateScript(expr, listener);
        }
    }

    /**
     * expr is quoted first, so plain text becomes a string literal while numbers and booleans stay
     * typed. For visible and checked, only a result that Boolean.parseBoolean reads as true gives
     * true; an empty or any other result gives false. For any other property or view type the
     * listener still receives the evaluated value.
     */
    public void applyProperty(View root, String propId, String expr, TextListener listener) {
        String value = new ScriptEvaluator(variables).evaluateScript(quoteValue(expr), null);
        switch (propId) {
            case VISIBLE_PROP_ALT:
                if (root instanceof ElementContract.IdentifiableView) {
                    boolean visible = false;
                    if (!TextUtils.isEmpty(value)) {
                        if (Boolean.parseBoolean(value))
                            visible = true;
                    }
                    ((ElementContract.IdentifiableView) root).setVisible(visible);
                }
                break;
            case TEXT_PROP_ALT:
                if (root instanceof TextElementView) {
                    // the text element calls the listener once its text is in
                    ((TextElementView) root).fillEmptyText(value, listener);
                    return;
                }
                break;
            case CHECKED_PROP:
                if (root instanceof ElementStateListener) {
                    boolean checked = false;
                    if (!TextUtils.isEmpty(value)) {
                        if (Boolean.parseBoolean(value))
                            checked = true;
                    }
                    ((ElementStateListener) root).setChecked(checked);
                }
                break;
        }
        if (listener != null) {
            listener.onText(value);
        }
    }

    /**
     * Returns "" when the property is not listed or the view is not of the matching type, which
     * includes a null view, since instanceof is false for null.
     */
    public String getElementProperty(View root, String property) {
        switch (property) {
            case RESULT_PROP:
                if (root instanceof EleEvaluate) {
                    return String.valueOf(((EleEvaluate) root).getEvaluationData().getScore());
                }
                break;
            case STATE_PROP_ALT:
                if (root instanceof EleDynamicPanelView) {
                    return String.valueOf(((EleDynamicPanelView) root).getCurrentStatus());
                }
                break;
            case VISIBLE_PROP:
                if (root instanceof ElementContract.IdentifiableView) {
                    boolean visible = ((ElementContract.IdentifiableView) root).isVisible();
                    return String.valueOf(visible);
                }
                break;
            case TEXT_PROP:
                if (root instanceof TextElementView) {
                    return ((TextElementView) root).getText().toString();
                }
                break;
            case CHECKED_PROP:
                if (root instanceof ElementStateListener) {
                    return String.valueOf(((ElementStateListener) root).isChecked());
                }
                break;
        }
        return "";
    }

    /**
     * 查找对应的执行关系
     */
    public Trigger findElementTrigger(String objectId, String objectProp) {
        // Triggers are searched in list order and the first match wins; later triggers observing
        // the same element property are not returned.
        for (Trigger relation : triggers) {
            List<Operand> operands = relation.getObservables();
            if (operands == null)
                continue;
            for (Operand operand : operands) {
                if (operand.getType() == OperandType.ELEMENT
                        && objectId.equals(operand.getSourceId())
                        && objectProp.equals(operand.getProperty())) {
                    return relation;
                }
            }
        }
        return null;
    }

    /**
     * A null map or empty id yields null, which getElementProperty then turns into "".
     */
    private ElementContract.ElementView findElement(LinkedHashMap<String, ElementContract.ElementView> elements, String id) {
        if (elements == null || TextUtils.isEmpty(id))
            return null;
        return elements.get(id);
    }

    /**
     * 执行组合表达式
     */
    public boolean evaluateExpression(LinkedHashMap<String, ElementContract.ElementView> elements,
                                      CompositeExpression expression, DragDropController dragDrop) {
        // With op && and two expressions whose op is ==, the script reads like ("a"=="b")&&(1==1).
        // An empty expression list counts as true without evaluating anything; otherwise only a
        // result parsing as true gives true.
        String binOp = expression.getOp();
        StringBuffer fixedExpr = new StringBuffer();
        List<Expression> exprs = expression.getExpressionListInfo();
        if (exprs == null || exprs.size() == 0) {
            return true;
        }
        for (int n = 0; n < exprs.size(); ++n) {
            if (n > 0) {
                fixedExpr.append(binOp);
            }
            Expression expr = exprs.get(n);
            String unaryOp = expr.getOp();
            List<Operand> operands = expr.getOperandListInfo();
            fixedExpr.append("(");
            for (int i = 0; i < operands.size(); ++i) {
                Operand operand = operands.get(i);
                OperandType type = operand.getType();
                if (i > 0) {
                    fixedExpr.append(unaryOp);
                }
                switch (type) {
                    case VARIABLE:
                        String varName = operand.getSourceId();
                        GlobalVariable vg = variables.get(varName);
                        // Variable values are appended unquoted because they are already literals;
                        // an unknown variable appends nothing.
                        fixedExpr.append(vg == null ? "" : vg.getValue());
                        break;
                    case ELEMENT:
                        String uuid = operand.getSourceId();
                        String property = operand.getProperty();
                        ElementContract.ElementView root = findElement(elements, uuid);
                        String propValue = getElementProperty((View) root, property);
                        propValue = quoteValue(propValue);
                        fixedExpr.append(propValue);
                        break;
                    case EXERCISE:
                        String exerciseId = operand.getSourceId();
                        property = operand.getProperty();
                        String result = "";
                        // With no controller, or a different exercise id, nothing is appended for
                        // this operand.
                        if (dragDrop != null) {
                            if (exerciseId.equals(dragDrop.getExerciseId())) {
                                result = dragDrop.getResultText(property);
                                result = quoteValue(result);
                                fixedExpr.append(result);
                            }
                        }
                        break;
                    // Literal values are appended verbatim, so they must already be valid script
                    // text.
                    case VALUE:
                        String value = operand.getValue();
                        fixedExpr.append(value);
                        break;
                    case QUESTION:
                        OperandExtension extension = operand.getExtension();
                        String qResult = "";
                        if (extension != null) {
                            exerciseId = extension.getExerciseId();
                            if (dragDrop != null) {
                                if (exerciseId.equals(dragDrop.getExerciseId())) {
                                    int qIndex = extension.getQuestionIndex();
                                    property = operand.getProperty();
                                    qResult = dragDrop.getQuestionResult(qIndex, property);
                                    qResult = quoteValue(qResult);
                                    fixedExpr.append(qResult);
                                }
                            }
                        }
                        break;
                    // Layer operands are read from the same element map as element operands.
                    case LAYER:
                        uuid = operand.getSourceId();
                        property = operand.getProperty();
                        root = findElement(elements, uuid);
                        propValue = getElementProperty((View) root, property);
                        propValue = quoteValue(propValue);
                        fixedExpr.append(propValue);
                        break;
                }
            }
            fixedExpr.append(")");
        }

        String results = new ScriptEvaluator(variables).evaluateScript(fixedExpr.toString(), null);
        if (!TextUtils.isEmpty(results)) {
            return Boolean.parseBoolean(results);
        }
        return false;
    }

    private List<Trigger> findTriggers(String var, String value) {
        List<Trigger> relations = new ArrayList<>();
        if (variables.containsKey(var)) {
            // Builds e.g. ("b") != ("a") and treats only a result parsing as true as a change. An
            // unknown variable yields no triggers, although assignVariable then creates it. A
            // trigger that observes the variable through two operands is added once.
            String fixedExpr = "(" + value + ")" + " != " + "(" + variables.get(var).getValue() + ")";
            String result = new ScriptEvaluator(variables).evaluateScript(fixedExpr, null);
            boolean isTrue = false;
            if (!TextUtils.isEmpty(result)) {
                if (Boolean.parseBoolean(result)) {
                    isTrue = true;
                }
            }
            if (isTrue) {
                for (Trigger trigger : triggers) {
                    List<Operand> operands = trigger.getObservables();
                    if (operands == null)
                        continue;
                    for (Operand operand : operands) {
                        if (operand.getType() == OperandType.VARIABLE && var.equals(operand.getSourceId())) {
                            relations.add(trigger);
                            break;
                        }
                    }
                }
            }
        }
        return relations;
    }

    /**
     * An empty map leaves the cache untouched. Otherwise only persistent variables are written,
     * and they replace the whole cached map under the key, even when none are persistent and the
     * map is empty.
     */
    public void saveVariables() {
        if (variables != null) {
            if (variables.size() > 0) {
                String key = PlayerBusiness.getInstance().getGlobalVariablesKey();
                Map<String, GlobalVariable> savedVariables = new HashMap<>();
                for (Map.Entry<String, GlobalVariable> entry : variables.entrySet()) {
                    GlobalVariable var = entry.getValue();
                    if (var.getPersistent()) {
                        savedVariables.put(entry.getKey(), var);
                    }
                }
                String data = JsonUtils.toJson(savedVariables);

                CacheUtil.putString(key, data);
            }
        }
    }

    /**
     * Clears the list passed to setTriggers, so the caller's list is emptied too.
     */
    public void clearTriggers() {
        triggers.clear();
    }
}
