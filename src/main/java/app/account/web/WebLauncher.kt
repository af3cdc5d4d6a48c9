/*
 * Contract for opening a web page and later handing back its result values.
 */
package app.account.web

import android.content.Context

internal interface WebLauncher {
  fun open(context: Context, platform: String, url: String, callback: WebResultCallback)

  fun deliverResult(values: Map<String, String>)
}
