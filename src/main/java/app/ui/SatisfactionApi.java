/*
 * Decides whether a lesson satisfaction survey should be shown and builds the survey page URL.
 * Each URL comes from ServerUrls.serverOverride when that is non-null; otherwise it depends on the
 * SDK environment: alpha, beta, or anything else treated as production. isEvaluationRequired reads
 * a cache in the default preferences, keyed by user, class and lesson ids, and writes it after a
 * successful check. queryEvaluationResult always asks the server and never touches the cache.
 * Requests run synchronously through postJson, so callers have to stay off the main thread.
 */
package app.ui;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import app.env.Environment2;
import app.util.Logger;
import org.json.JSONObject;

/**
 * 课堂满意度评价API
 */
public class SatisfactionApi {
    
    public static String QA_CLASS_BASE_URL = "http://qa.lessons-api.example/webapi/";
    public static String CLASS_BASE_URL = "https://lessons-api.example/webapi/";
    public static String YZ_CLASS_BASE_URL = "https://staging.lessons-api.example/webapi/";
    
    // 评价状态枚举
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_EVALUATED = 1;
    public static final int STATUS_NOT_EVALUATED = 0;
    
    /**
     * 获取评价页面URL
     */
    public static String getEvaluationPageUrl(String userId, String classId, String lessonId) {
        // 根据环境返回不同的URL
        String server = ServerUrls.serverOverride();
        // With an override, the survey path is appended to the override root. All four branches
        // use the same query string, and only classId and lessonId vary.
        if (server != null) {
            return server + "survey/satisfaction/evaluation?platform=8&isShowClassInfo=false&locationId=0&scene=2&triggerType=0&"
                    + "classId=" + classId + "&lessonId=" + lessonId;
        }
        if (SdkConfig.getInstance().getEnv() == Environment2.ENV_ALPHA) {
            return "http://qa.survey.example/satisfaction/evaluation?" +
                    "platform=8&" +
                    "isShowClassInfo=false&" +
                    "locationId=0&" +
                    "scene=2&" +
                    "triggerType=0&" +
                    "classId=" + classId + "&" +
                    "lessonId=" + lessonId;
        } else if (SdkConfig.getInstance().getEnv() == Environment2.ENV_BETA) {
            return "https://staging.survey.example/satisfaction/evaluation?" +
                    "platform=8&" +
                    "isShowClassInfo=false&" +
                    "locationId=0&" +
                    "scene=2&" +
                    "triggerType=0&" +
                    "classId=" + classId + "&" +
                    "lessonId=" + lessonId;
        } else {
            return "https://survey.example/satisfaction/evaluation?" +
                    "platform=8&" +
                    "isShowClassInfo=false&" +
                    "locationId=0&" +
                    "scene=2&" +
                    "triggerType=0&" +
                    "classId=" + classId + "&" +
                    "lessonId=" + lessonId;
        }
    }
    
    /**
     * 获取缓存的评价状态，没有记录时为-1
     */
    public static int getEvaluateStatus(String userId, String classId, String lessonId) {
        // The key is the fixed prefix followed by userId_classId_lessonId, with no separator after
        // the prefix: user u1, class c2 and lesson l3 give the prefix plus u1_c2_l3.
        return PreferenceUtils.getInt("com.quavivik.ocs.evaluate.status" + userId + "_" + classId + "_" + lessonId, STATUS_UNKNOWN);
    }
    
    /**
     * Override roots get the lessons-api/webapi segment added, while the environment bases already
     * end in webapi/, so every branch reaches the same v1 path.
     */
    private static String getCheckApiUrl() {
        String server = ServerUrls.serverOverride();
        if (server != null) {
            return server + "lessons-api/webapi/v1/satisfaction/check/menteeEvaluate";
        }
        if (SdkConfig.getInstance().getEnv() == Environment2.ENV_ALPHA) {
            return QA_CLASS_BASE_URL + "v1/satisfaction/check/menteeEvaluate";
        } else if (SdkConfig.getInstance().getEnv() == Environment2.ENV_BETA) {
            return YZ_CLASS_BASE_URL + "v1/satisfaction/check/menteeEvaluate";
        } else {
            return CLASS_BASE_URL + "v1/satisfaction/check/menteeEvaluate";
        }
    }
    
    /**
     * 检查用户是否需要评价
     */
    public static boolean isEvaluationRequired(String userId, String classId, String lessonId) {
        // 首先检查缓存状态
        int status = getEvaluateStatus(userId, classId, lessonId);
        // A cached STATUS_EVALUATED returns true with no request; a cached 0 or -1 still queries
        // the server.
        if (status == STATUS_EVALUATED) {
            return true;
        }
        
        try {
            // menteeActive=1 is sent both in the query string and in the JSON body.
            String url = getCheckApiUrl() + "?menteeActive=1";
            JSONObject requestBody = buildRequestParams(userId, classId, lessonId);
            requestBody.put("menteeActive", 1);
            
            String response = postJson(url, requestBody.toString());
            
            if (response != null) {
                JSONObject jsonResponse = new JSONObject(response);
                // A result is used only when the response has status 0. data.result is then both
                // returned and cached as 1 or 0. A non-zero status, a missing data field, a
                // network failure or a parse error falls through to return true and leaves the
                // cache unchanged.
                if (jsonResponse.has("status") && jsonResponse.getInt("status") == 0) {
                    JSONObject data = jsonResponse.getJSONObject("data");
                    boolean result = data.getBoolean("result");
                    Logger.log("----->SatisfactionUtils save ", result + "");
                    // 保存结果到缓存
                    if (result) {
                        saveEvaluateStatus(userId, classId, lessonId, STATUS_EVALUATED);
                    } else {
                        saveEvaluateStatus(userId, classId, lessonId, STATUS_NOT_EVALUATED);
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 默认返回true
        return true;
    }
    
    /**
     * 查询用户是否已经评价过课堂
     */
    public static boolean queryEvaluationResult(String userId, String classId, String lessonId) {
        // Runs the same check without menteeActive. Any failure or non-zero status yields false.
        String url = getCheckApiUrl();
        try {
            JSONObject requestBody = buildRequestParams(userId, classId, lessonId);
            
            String response = postJson(url, requestBody.toString());
            
            if (response != null) {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.has("status") && jsonResponse.getInt("status") == 0) {
                    JSONObject data = jsonResponse.getJSONObject("data");
                    return data.getBoolean("result");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * 保存用户评价状态
     */
    public static void saveEvaluateStatus(String userId, String classId, String lessonId, int status) {
        // Uses the same key as getEvaluateStatus and writes with commit, so a read right after
        // this call sees the new status.
        PreferenceUtils.putInt("com.quavivik.ocs.evaluate.status" + userId + "_" + classId + "_" + lessonId, status);
    }

    // 请求体的JSON类型
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 构建请求参数
     */
    private static JSONObject buildRequestParams(String userId, String classId, String lessonId) {
        // lessonType, locationId, platform, scene and locationType are fixed values sent with
        // every check. If a put throws, the partly filled object is still returned.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("userId", userId);
            params.put("classId", classId);
            params.put("lessonId", lessonId);
            params.put("lessonType", 1);
            params.put("locationId", 0);
            params.put("platform", 8);
            params.put("scene", 2);
            params.put("locationType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * POST JSON请求
     */
    private static String postJson(String url, String json) {
        // Returns the body text only for a 2xx response; any other response, or an IOException,
        // yields null, which both callers treat as a failed check. A new OkHttpClient is created
        // on each call, and execute blocks until the response arrives.
        String responseBody = null;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("User-Agent", SdkConfig.getInstance().getUserAgent())
                .build();
        ResponseBody resp = null;
        try {
            Response response = client.newCall(request).execute();
            resp = response.body();
            if (response.isSuccessful()) {
                responseBody = resp.string();
            } else {
                resp.close();
                Logger.log("----->SatisfactionUtils", response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the response on every path, including after string() has
            // already read the body.
            if (resp != null) {
                try {
                    resp.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseBody;
    }
}
