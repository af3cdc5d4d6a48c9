/*
 * Exposes the JavaScript bridge module named ocs, whose annotated methods let a practice widget
 * page turn pages, report submissions and hide the loading view. Each method logs its params,
 * hands the work to the OnPracticeWidgetAdapter given at construction and resolves the
 * WidgetJsPromise with a string. Paging replies are JSON OCSWidgetResponse objects with code 0 and
 * success when a move began and code -1 and failure otherwise; isTeacher and exerciseSubmitSuccess
 * resolve fixed strings.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import android.os.Handler;
import android.os.Looper;

import com.jalnovan.widget.annotation.WidgetJSMethod;
import com.jalnovan.widget.annotation.WidgetModule;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import app.widget.WidgetJsPromise;
import app.util.JsonUtils;
import app.util.Logger;

@WidgetModule(name = "ocs")
public class OCSPracticeWidgetModule extends BaseModule {

    /**
     * Used without null checks by every bridge method, so the constructor must receive a non-null
     * adapter.
     */
    private OnPracticeWidgetAdapter onPracticeWidgetAdapter;

    public OCSPracticeWidgetModule(WidgetView widgetView, OnPracticeWidgetAdapter adapter) {
        super(widgetView);
        onPracticeWidgetAdapter = adapter;
    }

    @WidgetJSMethod(name = "nextPage")
    public void nextPage(String params, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "nextPage json = " + params);
        // The params string is only logged; the adapter decides from the player's own page state.
        boolean success = onPracticeWidgetAdapter.nextPage();
        OCSWidgetResponse response = new OCSWidgetResponse();
        if (success) {
            response.code = 0;
            response.success = "success";
        } else {
            response.code = -1;
            response.success = "failure";
        }
        promise.resolve(JsonUtils.toJson(response));
    }

    @WidgetJSMethod(name = "prevPage")
    public void prevPage(String params, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "prevPage json = " + params);
        boolean success = onPracticeWidgetAdapter.prevPage();
        OCSWidgetResponse response = new OCSWidgetResponse();
        if (success) {
            response.code = 0;
            response.success = "success";
        } else {
            response.code = -1;
            response.success = "failure";
        }
        promise.resolve(JsonUtils.toJson(response));
    }

    @WidgetJSMethod(name = "isTeacher")
    public void isTeacher(String params, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "isTeacher json = " + params);
        // Resolves the string false for every call, whatever params hold.
        promise.resolve("false");
    }

    @WidgetJSMethod(name = "exerciseSubmitSuccess")
    public void exerciseSubmitSuccess(String params, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "exerciseSubmitSuccess json = " + params);
        // The params JSON is parsed into a result and passed on as returned, including null; the
        // promise resolves with an empty string in every case.
        OCSPracticeResult result = JsonUtils.fromJson(params, OCSPracticeResult.class);
        onPracticeWidgetAdapter.exerciseSubmitSuccess(widgetView, result);
        promise.resolve("");
    }

    @WidgetJSMethod(name = "hideLoading")
    public void hideLoading(String params, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "hideLoading json = " + params);
        // Posting to the main looper puts the view change on the UI thread whatever thread the
        // bridge calls from; the promise below resolves before the posted hide runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPracticeWidgetAdapter.hideLoading();
            }
        });
        OCSWidgetResponse response = new OCSWidgetResponse();
        response.code = 0;
        response.success = "success";
        promise.resolve(JsonUtils.toJson(response));
    }

    /**
     * Contract for the work behind the bridge: nextPage and prevPage return whether a page move
     * was started, and hideLoading may touch views because the module calls it on the main thread.
     */
    public interface OnPracticeWidgetAdapter {

        boolean nextPage();

        boolean prevPage();

        void exerciseSubmitSuccess(WidgetView widgetView, OCSPracticeResult result);

        void hideLoading();
    }

    @Override
    public void initialize() {

    }

    @Override
    public String getName() {
        // Matches the name in the WidgetModule annotation.
        return "ocs";
    }

    @Override
    public void destroy() {

    }

}
