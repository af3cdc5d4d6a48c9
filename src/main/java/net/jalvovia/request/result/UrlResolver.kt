/*
 * Maps a type string to a URL, or null; HJRequestRegistry delegates here.
 */
package net.jalvovia.request.result

interface UrlResolver {

    fun resolveUrl(type: String): String?
}
