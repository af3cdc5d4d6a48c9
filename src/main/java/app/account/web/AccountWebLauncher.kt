/*
 * Opens an account web page in one of two browser SDKs, chosen by the SDK config's X5 flag, each
 * with the action bar hidden and an account JS bridge attached. The caller's callback is held
 * until deliverResult hands it the page's values and is then cleared, so a result reaches it once.
 * A second open before delivery replaces the earlier callback.
 */
package app.account.web

import android.content.Context
import app.account.AccountSdk
import account.jsbridge.AccountJsBridge
import account.jsbridge.X5AccountJsBridge
import com.quavivik.browser.HJWebBrowserSDK
import com.quavivik.browser.WebBrowserOptions
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.X5WebBrowserOptions

internal object AccountWebLauncher : WebLauncher {

  private var pendingCallback: WebResultCallback? = null

  override fun open(context: Context, platform: String, url: String, callback: WebResultCallback) {
    pendingCallback = callback
    val config = AccountSdk.getInstance().config
    if (config.isX5Enable) {
      val options = X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
          .setIsShowActionBar(false)
          .build()
      X5HJWebBrowserSDK.getInstance().start(context, url, X5AccountJsBridge(), options)
    } else {
      val options = WebBrowserOptions.WebBrowserOptionsBuilder()
          .setIsShowActionBar(false)
          .build()
      HJWebBrowserSDK.getInstance().start(context, url, AccountJsBridge(), options)
    }
  }

  override fun deliverResult(values: Map<String, String>) {
    pendingCallback?.onResult(values)
    pendingCallback = null
  }
}
