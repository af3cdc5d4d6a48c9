/*
 * Lets JavaScript in the courseware web view call into the app, and answers by calling a JS
 * function whose name the page supplies. Feedback page events are passed on to the
 * FeedbackCallback given at construction. Other calls report the current page index and playback
 * position, or upload a snapshot image and return its server url. The constructor hands the web
 * view to setJSCallback and registers its context, so it must run before any method here can reply
 * through callJSMethod and mJSCallback.
 */
package app.courseware.js;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.util.Logger;
import app.bridge.JsBridge;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UploadHelper;
import ocs.player.dialog.FeedbackDialog;
import app.player.trigger.CoursewareDirs;
import app.constant.ResourceType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoursewareJsInterface extends JsBridge {
    /**
     * May be null, so every feedback handler checks it before use.
     */
    private FeedbackDialog.FeedbackCallback listener;

    public CoursewareJsInterface(X5HJWebView x5HJWebView, FeedbackDialog.FeedbackCallback feedbackCallback){
        setJSCallback(x5HJWebView);
        registerContext(x5HJWebView.getContext());
        listener = feedbackCallback;
    }

    /**
     * Sends {"status":code,"message":message} to the JS function named by callback. For example,
     * code -9999 gives {"status":-9999,"message":"cannot find file !"}. If building or sending
     * fails, the error is only printed and nothing is retried.
     */
    private void invokeCallback(int code, String message, String callback) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", code);
            result.put("message", message);
            callJSMethod(mJSCallback, callback, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only logs data and callback and tells the listener to close. The page gets no reply.
     */
    @JavascriptInterface
    public void ocs_CustomerSatisfactionClose(String data, String callback) {
        Logger.log("ocs_feedBackComplete:" + data + "callback:" + callback);

        if(listener != null) {
            listener.close();
        }
    }
    /**
     * Passes the raw data string to the listener unparsed. Any JSON handling is left to the
     * listener.
     */
    @JavascriptInterface
    public void ocs_CustomerSatisfactionComplete(String data, String callback) {
        Logger.log("ocs_feedBackComplete:" + data + "callback:" + callback);

        if(listener != null) {
            listener.onJsMessage(data);
        }
    }
    /**
     * Signals the listener that feedback is done by dismissing it. Both arguments are only logged.
     */
    @JavascriptInterface
    public void ocs_feedBackComplete(String data, String callback) {
        Logger.log("ocs_feedBackComplete:" + data + "callback:" + callback);

        if(listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Ignores data and replies with {"pageIndex":…,"playerTime":…}. If a getter throws, the reply
     * still goes out with only the keys added before the failure.
     */
    @JavascriptInterface
    public void ocs_getCoursewareStateInfo(String data, String callback){



        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("pageIndex", PlayerBusiness.getInstance().getCurrentPageIndex());
            resultJson.put("playerTime", PlaybackController.getInstance().getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsBridge.callJSMethod(mJSCallback, callback, resultJson.toString());
    }

    /**
     * state is JSON that may name two JS functions under "success" and "failure". The upload
     * result goes to one of those, while callback only gets an empty acknowledgement.
     */
    @JavascriptInterface
    public void ocs_uploadCoursewareSnapshot(String state, String callback) {
        String callbackSuccess = "";
        String callbackFailure = "";

        // Bad JSON leaves both names empty, but the upload still goes ahead.
        try {
            JSONObject jsData = new JSONObject(state);
            if(jsData.has("success")) {
                callbackSuccess = jsData.getString("success");
            }
            if(jsData.has("failure")) {
                callbackFailure = jsData.getString("failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The snapshot always has the same fixed name in the snapshot dir, so only the latest
        // capture can be uploaded.
        String coursewareSnapshotPath =
                CoursewareDirs.getSnapshotDir() + File.separatorChar +
                        "courseware_screenshot.jpg";
        File snapshotFile = new File(coursewareSnapshotPath);
        // Returns before the empty acknowledgement at the end, so in this case callback is never
        // answered. Only the failure function hears about it.
        if(!snapshotFile.exists()) {
            invokeCallback(-9999, "cannot find file !", callbackFailure);
            return;
        }

        String sign = PlayerBusiness.getInstance().getCurrentLesson().mXUserSign;
        String tenantId = PlayerBusiness.getInstance().getCurrentLesson().mXTenantID;
        String lessonId = PlayerBusiness.getInstance().getCurrentLesson().mLessonID+"";
        // The user id and the current millis are joined with no separator. For example, user 42 at
        // millis 1000 gives "421000.jpg".
        String fileName = PlayerBusiness.getInstance().getCurrentLesson().mUserID + System.currentTimeMillis() + ".jpg";

        // With tenant 7 and lesson 15 this gives upload base +
        // "/ocs_feedback/7/snapshot/15/421000.jpg".
        String postUrl = MediaPathUtils.getBaseUrl(ResourceType.UPLOAD) +
                "/ocs_feedback/" +
                tenantId +
                "/snapshot/" +
                lessonId +
                "/" +
                fileName;

        Map<String, String> params = new HashMap<String, String>();

        // The upload is sent with the lesson's sign and tenant id as headers and with no form
        // params.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-User-Sign", sign);
        headers.put("X-Tenant-ID", tenantId);

        // Copies the names into final locals so the anonymous callback can capture them.
        final String finalCallbackSuccess = callbackSuccess;
        final String finalCallbackFailure = callbackFailure;
        UploadHelper.uploadFile(postUrl,
                coursewareSnapshotPath,
                params,
                headers,
                new RestVolleyCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, String response, Map<String, String> headers,
                                          boolean fromCache, long timeCost, String extra) {
                        // If the response JSON has "data", serverUrl is the element base url plus
                        // data.filePath. Otherwise serverUrl is sent as "".
                        try {
                            String flieServerUrl = "";
                            JSONObject jsData = new JSONObject(response);

                            if (jsData.has("data")) {
                                JSONObject data = jsData.getJSONObject("data");

                                flieServerUrl = MediaPathUtils.getBaseUrl(ResourceType.ELEMENT) + data.getString("filePath");
                                Logger.log("ocs_uploadImage:" +flieServerUrl);
                            }

                            JSONObject dataCallback = new JSONObject();
                            dataCallback.put("serverUrl", flieServerUrl);

                            JSONObject callbackData = new JSONObject();
                            // Here status is the string "0", not an int as in invokeCallback.
                            callbackData.put("status", "0");
                            callbackData.put("message", "ok");
                            // accumulate on a key not yet present stores dataCallback like put.
                            // The result is {"status":"0","message":"ok","data":{"serverUrl":…}}.
                            callbackData.accumulate("data", dataCallback);

                            callJSMethod(mJSCallback, finalCallbackSuccess, callbackData.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that is not JSON, or a "data" without "filePath", reports
                            // -9998 with the raw response text appended.
                            CoursewareJsInterface.this.invokeCallback(-9998, "parse error " + response, finalCallbackFailure);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message, Map<String, String> headers,
                                        boolean fromCache, long timeCost, String extra) {
                        // The HTTP status code and library message go straight to the failure
                        // function.
                        CoursewareJsInterface.this.invokeCallback(statusCode, message, finalCallbackFailure);
                    }
                });

        // This "{}" acknowledgement is sent as soon as uploadFile returns, whatever the upload's
        // outcome.
        JSONObject resultJson = new JSONObject();
        callJSMethod(mJSCallback, callback, resultJson.toString());
    }
}
