/*
 * Defines the settings shared by embedded web views, along with an abstract builder whose fluent
 * setters fill nested fields that a concrete subclass's build() copies into the option fields. The
 * option fields keep their Java defaults until a subclass constructor assigns them, and the
 * getters return them exactly as stored.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebOptions {

    public boolean mIsPassBack;
    public boolean mIsShowLoadingProgressBar;
    public boolean mIsSkipAccountLogin;
    public boolean mIsDebugPanelVisible;
    public boolean mIsLoadingShowCloseButton;
    public boolean mIsTransparentBackground;
    public BaseWebBrowserJSEvent mJSEvent;

    public String mTag;
    public String mSource;
    public Map<String, String> mHeaders = new HashMap<>();

    /**
     * Each setter returns the builder typed as BaseBuilder, so a chain that calls one of these
     * before a subclass-only setter loses the subclass type; call the subclass setters first or
     * keep the subclass reference. build() returns Object here, and subclasses narrow that return
     * type.
     */
    public abstract static class BaseBuilder {
        public boolean mNestedIsPassBack = false;
        public boolean mNestedIsShowLoadingProgressBar = true;
        public boolean mNestedIsSkipAccountLogin = false;
        public boolean mNestedIsDebugPanelVisible;
        public boolean mNestedIsLoadingShowCloseButton = false;
        public boolean mNestedIsTransparentBackgroud = false;
        /**
         * Gives each builder a fresh JS event, so options built without calling setJSEvent still
         * get a non-null one; passing null to setJSEvent stores null.
         */
        public BaseWebBrowserJSEvent mNestedJSEvent = new BaseWebBrowserJSEvent();

        public String mNestedTag;
        public String mNestedSource;

        public Map<String, String> mHeaders = new HashMap<>();

        public BaseBuilder setDebugPanelVisible(boolean debugVisible) {
            mNestedIsDebugPanelVisible = debugVisible;
            return this;
        }

        /**
         * Stores the given map itself, not a copy; a null argument is kept as is and replaces the
         * empty default.
         */
        public BaseBuilder setHeaders(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        public BaseBuilder setIsPassBack(boolean isPassBack) {
            mNestedIsPassBack = isPassBack;
            return this;
        }

        public BaseBuilder setIsTransparentBackground(boolean isTransparentBackground) {
            mNestedIsTransparentBackgroud = isTransparentBackground;
            return this;
        }

        public BaseBuilder setIsShowLoadingProgressBar(boolean nestedIsShowLoadingProgressBar) {
            this.mNestedIsShowLoadingProgressBar = nestedIsShowLoadingProgressBar;
            return this;
        }

        public BaseBuilder setIsShowLoadingCloseButton(boolean nestedIsShowLoadingCloseButton) {
            this.mNestedIsLoadingShowCloseButton = nestedIsShowLoadingCloseButton;
            return this;
        }

        public BaseBuilder setIsSkipAccountLogin(boolean nestedIsSkipAccountLogin) {
            this.mNestedIsSkipAccountLogin = nestedIsSkipAccountLogin;
            return this;
        }

        public BaseBuilder setJSEvent(BaseWebBrowserJSEvent event) {
            this.mNestedJSEvent = event;
            return this;
        }

        public BaseBuilder setTag(String tag) {
            this.mNestedTag = tag;
            return this;
        }

        public BaseBuilder setSource(String source) {
            this.mNestedSource = source;
            return this;
        }

        public abstract Object build();
    }

    /*--------------------------------------------接口------------------------------------------*/
    public boolean isPassBack() {
        return mIsPassBack;
    }

    public boolean isTransparentBackground() {
        return mIsTransparentBackground;
    }

    public boolean isShowLoadingProgressBar() {
        return mIsShowLoadingProgressBar;
    }

    public boolean isSkipAccountLogin() {
        return mIsSkipAccountLogin;
    }

    public String getTag() {
        return mTag;
    }

    public String getSource() {
        return mSource;
    }

    public boolean isDebugPanelVisible() {
        return mIsDebugPanelVisible;
    }

    public BaseWebBrowserJSEvent getJSEvent() {
        return mJSEvent;
    }

    public boolean isLoadingShowCloseButton() {
        return mIsLoadingShowCloseButton;
    }

    /**
     * Returns the stored map itself, so changes to it reach any other holder of the same
     * reference.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
