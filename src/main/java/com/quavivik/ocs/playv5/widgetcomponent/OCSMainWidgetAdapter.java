/*
 * Answers the widget host's user and environment queries with JSON built from the lesson
 * PlayerBusiness currently holds.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;

import app.util.JsonUtils;
import app.player2.PlayerBusiness;
import app.config.LessonItem;

public class OCSMainWidgetAdapter implements MainWidgetModule.OnMainWidgetAdapter {


    @Override
    public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> callback) {
        // With no current lesson the user info is still serialized and returned, with its id and
        // name unset.
        OCSWidgetUserInfo userInfo = new OCSWidgetUserInfo();

        LessonItem detail = PlayerBusiness.getInstance().getCurrentLesson();
        if (detail != null) {
            userInfo.setId(detail.mUserID);
            userInfo.setName(detail.mUserName);
        }
        String response = JsonUtils.toJson(userInfo);
        callback.onResult(response);
    }

    @Override
    public String getWidgetEnvironment(WidgetView widgetView) {

        OCSWidgetEnvironment environment = new OCSWidgetEnvironment();
        // The scene type is 2 whether or not a lesson exists; lesson fields are added only when
        // one is present, with the lesson id converted to a string.
        environment.setSceneType(2);

        LessonItem detail = PlayerBusiness.getInstance().getCurrentLesson();
        if (detail != null) {
            environment.setBusinessId(detail.mLessonID + "");
            environment.setBusinessType(detail.mBusinessType);
        }

        return JsonUtils.toJson(environment);
    }
}
