package com.quavivik.browser

/**
 * A registry of the business JS event sets a page's bridge offers, by business name.
 */
interface IWebBrowserJSEvent {

    fun registerBusinessJSEvent(name: String?, event: BaseWebBrowserJSEvent?)

    fun unregisterBusinessJSEvent(name: String?)

    val registeredBusinessList: Set<String>
}
