/*
 * Single shared holder of the slide-gesture mode, kept in memory and saved as an int preference: 1
 * means enabled, and anything else means disabled. The field stays false until loadSlideGesture
 * reads the preference, and setSlideGestureEnabled updates the field and the preference together.
 */
package ocs.player.dialog;

import app.ui.PreferenceUtils;

/**
 * 手势设置相关
 *
 */

public class SlideGestureSettings {

    private final static SlideGestureSettings INSTANCE = new SlideGestureSettings();

    private boolean slideGestureEnabled;

    private SlideGestureSettings() {

    }

    public static SlideGestureSettings getInstance() {
        return INSTANCE;
    }

    public void loadSlideGesture() {
        // 从本地缓存加载手势设置
        int setting = PreferenceUtils.getInt("com.quavivik.osc.slide_gesture_mode", 0);
        // Only a stored 1 counts as enabled; a missing key reads as 0, which is disabled.
        slideGestureEnabled = (setting == 1) ? true : false;
    }


    public boolean isSlideGestureEnabled() {
        return slideGestureEnabled;
    }


    public void setSlideGestureEnabled(boolean enabled) {
        this.slideGestureEnabled = enabled;
        PreferenceUtils.putInt("com.quavivik.osc.slide_gesture_mode", enabled ? 1 : 0);
    }

}
