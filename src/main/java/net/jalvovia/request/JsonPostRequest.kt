/*
 * An EntityRequest with no added members; its path may be null.
 */
package net.jalvovia.request

class JsonPostRequest(url: String, path: String?) : EntityRequest(url, path)
