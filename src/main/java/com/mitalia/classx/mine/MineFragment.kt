package com.mitalia.classx.mine

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.di.component.ServerUrls
import com.alibaba.android.arouter.launcher.ARouter
import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.browser.view.X5HJWebViewLayout
import com.mitalia.classx.ClassXBaseTabFragment
import com.mitalia.classx.R
import com.mitalia.classx.framework.util.ClassXDataBus
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class MineFragment : ClassXBaseTabFragment(), X5HJWebView.JSWebSettingsCallback {

    /**
     * Appended to the base URL with no separator, so a base ending in "/" yields ".../overview".
     */
    private val pageKey = "overview"

    private fun buildPageUrl(): String {
        return ServerUrls.getBaseUrl() + pageKey
    }

    /**
     * Fixed option set: empty title, pass-back off, default share menu, action bar and progress
     * bar shown, account login skipped, and status bar colour -1, which as an ARGB int is
     * 0xFFFFFFFF.
     */
    private fun createBrowserOptions(): X5WebBrowserOptions {
        val optionsBuilder = X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
        optionsBuilder
            .setWebBrowserTitle("")
            .setIsPassBack(false)
            .setIsShareDefaultMenu(true)
            .setIsShowActionBar(true)
            .setIsShowLoadingProgressBar(true)
            .setStatusBarColor(-1)
            .setIsSkipAccountLogin(true)
        return optionsBuilder.build()
    }

    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_main_tab_example
    }

    /**
     * The settings callback is attached before start() so events from the first load already reach
     * this fragment; if the layout lookup returns null, each step is silently skipped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findCachedViewById(R.id.hj_web_view_layout) as X5HJWebViewLayout?)?.webView?.setJSWebSettingsCallback(this)
        (findCachedViewById(R.id.hj_web_view_layout) as X5HJWebViewLayout?)?.start(buildPageUrl(), ClassXX5WebBrowserJSEvent())

        // The posted string is ignored, so any emission triggers a reload. The fragment is the
        // lifecycle owner, so the observer is removed when the fragment is destroyed.
        ClassXDataBus.getStickyLiveData<String>("event_user_info_updated")
            .observe(this, Observer<String> {
                (findCachedViewById(R.id.hj_web_view_layout) as X5HJWebViewLayout?)?.webView?.reload()
            })
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    override fun onPageFinished(view: WebView?, url: String?) {}

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}

    override fun onReceivedTitle(view: WebView, title: String?) {}

    override fun onProgressChanged(webView: WebView?, progress: Int) {}

    override fun onShowCustomView(paramView: View?, paramCustomViewCallback: IX5WebChromeClient.CustomViewCallback?) {}

    override fun onHideCustomView() {}

    /**
     * Returning false from the JS dialog hooks does not consume the dialog, leaving it to the web
     * view's default handling.
     */
    override fun onJsAlert(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        // Do nothing
        return false
    }

    override fun onJsConfirm(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        // Do nothing
        return false
    }

    override fun onJsPrompt(webView: WebView?, url: String?, message: String?, defaultValue: String?, jsPromptResult: JsPromptResult?): Boolean {
        // Do nothing
        return false
    }

    override fun onJsBeforeUnload(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        // Do nothing
        return false
    }

    override fun onJsTimeout(): Boolean {
        return false
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Do nothing
        return false
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        if (url!!.startsWith("intent://")) {
            try {
                val parentView = requireView()
                val context = parentView.context
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent?.let {
                    // The BROWSABLE category plus clearing component and selector means only
                    // activities that accept browsable implicit intents can be reached, never a
                    // component named in the URL.
                    it.addCategory(Intent.CATEGORY_BROWSABLE)
                    it.component = null
                    it.selector = null
                    // Stops the current load before leaving the page for another app or the
                    // feedback screen.
                    webView?.stopLoading()
                    val packageManager = context.packageManager
                    // MATCH_DEFAULT_ONLY limits resolution to activities that implicit
                    // startActivity could actually launch.
                    val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (info != null) {
                        context.startActivity(intent)
                    } else {
                        // no app can handle the intent, open the feedback page instead
                        ARouter.getInstance()
                            .build("/common/web/browser")
                            .withString("url", ServerUrls.getBaseUrl() + "feedback")
                            .navigation()
                    }

                    // True tells the web view the navigation was handled, whichever branch ran.
                    return true
                }
            } catch (e: Exception) {
                // requireView() on a detached fragment, a malformed URI, or a failed launch all
                // end here and fall through to false.
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Null lets the web view fetch every resource normally.
     */
    override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
        return null
    }

    override fun shouldInterceptRequest(webView: WebView?, webResourceRequest: WebResourceRequest?): WebResourceResponse? {
        return null
    }

    override fun openFileChooser(valueCallback: ValueCallback<*>?) {
        // Do nothing
    }

    override fun openFileChooser(valueCallback: ValueCallback<*>?, s: String?) {
        // Do nothing
    }

    override fun openFileChooser(valueCallback: ValueCallback<*>?, s: String?, s1: String?) {
        // Do nothing
    }

    override fun openFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Do nothing
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so that a recreated view hierarchy never receives views from the
        // destroyed one.
        clearViewCache()
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(): MineFragment {
            // The empty Bundle guarantees arguments is non-null for the new fragment.
            return MineFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Null until the first lookup creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A miss is stored as null, and null counts as a miss, so an id that is not found is searched
     * again on every call. With no root view (before creation or after destruction), the method
     * returns null and caches nothing.
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var cachedView = viewCache?.get(viewId)
        if (cachedView == null) {
            val rootView = getView() ?: return null
            cachedView = rootView.findViewById(viewId)
            viewCache?.put(viewId, cachedView)
        }

        return cachedView
    }
}
