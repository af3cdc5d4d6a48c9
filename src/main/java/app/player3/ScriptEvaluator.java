/*
 * Runs a JavaScript expression through Rhino in a fresh scope that is seeded with the global
 * variables. Each variable's stored string is first turned into a JavaScript literal and
 * evaluated, so numbers and booleans keep their types. After the script runs, any variable whose
 * string form changed is written back to the map and reported to the listener. The script's result
 * comes back as a string, or as "" when a script error is caught.
 */
package app.player3;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.GlobalVariable;

import app.player.listener.KeyValueListener;
import app.util.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ScriptableObject;

public class ScriptEvaluator {

	/**
	 * The map passed to the constructor is used directly, so write-backs under each variable's id
	 * change the caller's map.
	 */
	private Map<String, GlobalVariable> globalVariables;

	/**
	 * Constructor
	 * 
	 * @param variables 全局变量，为null时使用空表
	 */
	public ScriptEvaluator(Map<String, GlobalVariable> variables) {
		if (null == variables) {
			globalVariables = new HashMap<String, GlobalVariable>();
		} else {
			globalVariables = variables;
		}
	}

	/**
	 * Leaves already-quoted text, numbers and true/false as they are; anything else is escaped and
	 * quoted, so say "hi" becomes "say \"hi\"". Null or empty gives "".
	 */
	private String quoteValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				return value;
			} else {
				if (!isNumeric(value) && !isBooleanLiteral(value)) {
					// 转义后作为字符串字面量
					value = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r") + "\"";
				}
			}
		} else {
			value = "\"\"";
		}

		return value;
	}

	private boolean isBooleanLiteral(String data) {
		return data.equals("true") || data.equals("false");
	}

	/**
	 * BigDecimal accepts forms such as "-0.5" and "1e3" but rejects surrounding spaces; null also
	 * ends in the catch and gives false.
	 */
	private boolean isNumeric(String data) {
		try {
			@SuppressWarnings("unused")
			BigDecimal b = new BigDecimal(data);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 执行script，并返回计算结果；变化的全局变量会更新并通知listener
	 */
	public String evaluateScript(String script, KeyValueListener listener) {
		String result = "";
		Context rhino = Context.enter();
		try {
			// Interpreted mode, which Rhino needs where JVM bytecode can't be loaded at runtime,
			// as on Android.
			rhino.setOptimizationLevel(-1);
			// A new scope per call, so nothing carries over between scripts except what was
			// written back to globalVariables.
			ScriptableObject scope = rhino.initSafeStandardObjects();

			for (GlobalVariable var : globalVariables.values()) {
				Object obj = rhino.evaluateString(scope, quoteValue(var.getValue()), null, 1, null);
				scope.put(var.getName(), scope, obj);
			}
			Logger.d(ScriptEvaluator.class.getSimpleName(), "script:" + script);
			Object rhinoResult = rhino.evaluateString(scope, script, null, 1, null);

			result = Context.toString(rhinoResult);

			for (GlobalVariable var : globalVariables.values()) {
				String value = scope.get(var.getName(), scope).toString();
				if (!var.getValue().equals(value)) {
					String key = var.getVarId();
					globalVariables.put(key, new GlobalVariable(key, var.getName(), value, var.getPersistent(), var.getType()));
					if (null != listener) {
						listener.onKeyValue(key, value);
					}
				}
			}

			Logger.d(ScriptEvaluator.class.getSimpleName(), "script result:" + result);
		} catch (EcmaError e) {
			Logger.e("script error: " + e.getErrorMessage());
		} catch (EvaluatorException e) {
			Logger.e("script error: " + e.getMessage());
		} finally {
			// Pairs with Context.enter on every path so the thread's Rhino context is exited.
			Context.exit();
		}
		return result;
	}

}
