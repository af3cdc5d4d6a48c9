/*
 * Receives the string key/value results delivered from a launched web page.
 */
package app.account.web

internal interface WebResultCallback {
  fun onResult(values: Map<String, String>)
}
