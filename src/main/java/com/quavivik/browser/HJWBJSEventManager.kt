/*
 * Keeps one process-wide map from business event name to handler. Registering adds or replaces an
 * entry, unregistering removes it, and null names are ignored in both.
 */
package com.quavivik.browser

import android.annotation.SuppressLint

/**
 * 用于管理 HJWebView 已注册的 JS事件集
 */

@SuppressLint("StaticFieldLeak")
object HJWBJSEventManager : IWebBrowserJSEvent {

    private val mJSEvent: MutableMap<String, BaseWebBrowserJSEvent?> = mutableMapOf<String, BaseWebBrowserJSEvent?>()

    override fun registerBusinessJSEvent(name: String?, event: BaseWebBrowserJSEvent?) {

        if (name == null) return

        // A null event is stored as well, so its name still shows in registeredBusinessList.
        mJSEvent[name] = event
    }

    override fun unregisterBusinessJSEvent(name: String?) {

        if (name == null) return

        mJSEvent.remove(name)
    }

    /**
     * Returns the map's live key view, so later register or unregister calls show through it.
     */
    override val registeredBusinessList: Set<String>
        get() = mJSEvent.keys
}
