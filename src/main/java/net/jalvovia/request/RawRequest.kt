/*
 * Subclasses ApiRequest directly rather than EntityRequest; path must be non-null.
 */
package net.jalvovia.request

class RawRequest(url: String, path: String) : ApiRequest(url, path)
