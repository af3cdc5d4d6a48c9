package app.widget.bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.analytics.Analytics;

/**
 * Tracks widget events under one fixed event id, passing the event name and a JSON params string.
 * Every public method catches exceptions, so reporting never throws to callers.
 */
public class BiReporter {
    public static final String BI_EVENT_ID   = "5600";

    /**
     * 组建参数
     *
     * @param jsonObject target object
     * @param parameter BI parameter, may be null
     * @return the same object with the BI fields added
     */
    private static JSONObject appendBiParameters(JSONObject jsonObject, BiParameter parameter)
            throws JSONException {
        // A null parameter adds nothing, not even devType.
        if (parameter != null) {
            jsonObject.put("devType", "android");
            jsonObject.put("ctxId", parameter.getWidgetKey());
            jsonObject.put("sceneType", parameter.getSceneType());
            jsonObject.put("sceneId", parameter.getSceneId());
            jsonObject.put("bizType", parameter.getBusinessType());
            jsonObject.put("bizId", parameter.getBusinessId());
        }
        return jsonObject;
    }

    /**
     * 构建参数数据
     * @param keyArr keys
     * @param valuesArr values, same length as keys
     * @param parameter BI parameter, may be null
     * @return JSON string, or null when the arrays are missing or differ in length
     */
    private static String buildParams(String[] keyArr, String[] valuesArr, BiParameter parameter) {
        // Missing or unequal arrays give null params, and the event is still tracked with null.
        if (keyArr == null || valuesArr == null || keyArr.length != valuesArr.length) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keyArr.length; i++) {
                // Null or empty keys are skipped together with their values. A repeated key keeps
                // the last value.
                if (!TextUtils.isEmpty(keyArr[i])) {
                    jsonObject.put(keyArr[i], valuesArr[i]);
                }
            }
            // On a JSON error, the partly filled object is still returned.
            jsonObject = appendBiParameters(jsonObject, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 无参数事件打点
     *
     * @param eventId event name
     * @param parameter BI parameter
     */
    public static void reportEvent(String eventId, BiParameter parameter) {
        try {
            // A null or empty event id drops the event silently.
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();

            jsonObject = appendBiParameters(jsonObject, parameter);
            String params = jsonObject.toString();
            // Example: reportEvent(APP_OPEN, null) tracks event name widget_app_open with params
            // "{}".
            Analytics.getInstance().track(BiReporter.class.getName(), BI_EVENT_ID, eventId, "", "", params, null);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件打点，传入自定义字段数组
     *
     * @param eventId event name
     * @param keyArr keys
     * @param valueArr values
     */
    public static void reportKeyValues(String eventId, String[] keyArr, String[]  valueArr) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }

            // With no BI parameter, the params hold only the given keys, with no devType or
            // context fields.
            String params = buildParams(keyArr, valueArr, null);
            Analytics.getInstance().track(BiReporter.class.getName(), BI_EVENT_ID, eventId, "", "", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件打点，传入自定义字段数组和参数
     *
     * @param eventId event name
     * @param keyArr keys
     * @param valueArr values
     * @param parameter BI parameter
     */
    public static void reportKeyValuesWithParameter(String eventId, String[] keyArr,
                                                    String[]  valueArr,
                                                    BiParameter parameter) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }

            String params = buildParams(keyArr, valueArr, parameter);
            Analytics.getInstance().track(BiReporter.class.getName(), BI_EVENT_ID, eventId, "", "", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
