/*
 * Like RawRequest, a direct ApiRequest subclass with a required path.
 */
package net.jalvovia.request

class SimpleRequest(url: String, path: String) : ApiRequest(url, path)
